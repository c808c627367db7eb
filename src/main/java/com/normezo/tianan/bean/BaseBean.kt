/*
 * Generic response envelope: status and user fields plus a returns payload whose type T the caller
 * supplies.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * isSuccess is read from the JSON key "true", not from "isSuccess".
 */
data class BaseBean<T>(
    @SerializedName("statusCode")
    var statusCode: String,
    @SerializedName("statusMessage")
    var statusMessage: String,
    @SerializedName("customerId")
    var customerId: String,
    @SerializedName("userCode")
    var userCode: String,
    @SerializedName("true")
    var isSuccess: Boolean,
    @SerializedName("returns")
    var returns: T
) {

}
