/*
 * Numeric status codes for request outcomes; SUCCESS and API_ERROR are compile-time constants, and
 * the other three are mutable static fields.
 */
package com.normezo.tianan.net

/**
 * Description:接口请求结果返回状态码
 */
object ErrorStatus {
    const val SUCCESS = 0
    /**
     * 未知错误
     */
    @JvmField
    var UNKNOWN_ERROR = 1002
    /**
     * 服务器错误
     */
    @JvmField
    var SERVER_ERROR = 1003
    /**
     * 网络错误
     */
    @JvmField
    var NETWORK_ERROR = 1004
    /**
     * API解析错误
     */
    const val API_ERROR = 1005
}
