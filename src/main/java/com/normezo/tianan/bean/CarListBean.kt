/*
 * Holds one JSON response parsed by Gson: the call's context fields, a status outcome in isTrue,
 * statusCode and statusMessage, and car data nested under "returns".
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * customerId and transSerialNumber are typed Any, so Gson keeps whatever JSON type arrives, such
 * as a Double for a number.
 */
data class CarListBean(
    @SerializedName("customerId")
    val customerId: Any,
    @SerializedName("userCode")
    val userCode: String,
    @SerializedName("channel")
    val channel: String,
    @SerializedName("transTime")
    val transTime: String,
    @SerializedName("transToken")
    val transToken: String,
    @SerializedName("transSerialNumber")
    val transSerialNumber: Any,
    @SerializedName("isTrue")
    val isTrue: Boolean,
    @SerializedName("statusCode")
    val statusCode: String,
    @SerializedName("statusMessage")
    val statusMessage: String,
    @SerializedName("returns")
    val returns: ReturnCarInfo
)
