/*
 * Turns a request failure into a user-facing message and a status code. handleException tests the
 * throwable's type in a fixed order, stores both results in shared companion fields and returns
 * the message, so callers that need the code read errorCode afterwards. The fields keep the values
 * from the most recent call until the next one overwrites them.
 */
package com.normezo.tianan.net

import com.google.gson.JsonParseException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

import org.json.JSONException

/**
 * Description:针对网络请求失败返回的异常统一处理
 */
class ExceptionHandle {

    companion object {

        var errorCode: Int = ErrorStatus.UNKNOWN_ERROR
        var errorMsg: String = "请求失败，请稍后重试"

        fun handleException(e: Throwable): String {
            e.printStackTrace()
            when {
                e is SocketTimeoutException -> {
                    errorMsg = "网络连接异常"
                    errorCode = ErrorStatus.NETWORK_ERROR
                }
                e is ConnectException -> {
                    errorMsg = "网络连接异常"
                    errorCode = ErrorStatus.NETWORK_ERROR
                }
                // All three parsing exception types count as server errors, not network errors.
                e is JsonParseException || e is JSONException || e is ParseException -> {
                    errorMsg = "数据解析异常"
                    errorCode = ErrorStatus.SERVER_ERROR
                }
                e is ApiException -> {
                    // The text comes from getMessage, which for a cause-wrapping exception is the
                    // cause's toString; for example, ApiException("x") yields
                    // "java.lang.Throwable: x".
                    errorMsg = e.message.toString()
                    errorCode = ErrorStatus.SERVER_ERROR
                }
                e is UnknownHostException -> {
                    errorMsg = "网络连接异常"
                    errorCode = ErrorStatus.NETWORK_ERROR
                }
                e is IllegalArgumentException -> {
                    errorMsg = "参数错误"
                    errorCode = ErrorStatus.SERVER_ERROR
                }
                else -> {
                    errorMsg = "未知错误，可能抛锚了吧~"
                    errorCode = ErrorStatus.UNKNOWN_ERROR
                }
            }
            return errorMsg
        }
    }
}
