/*
 * Holds one order-list row decoded by Gson, with the JSON key RNUM mapped to rNUM and premium read
 * as a nullable whole number.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other beans here it does not implement Serializable, so it cannot be written with
 * Java object serialization.
 */
data class EntityNoCar(
    @SerializedName("RNUM")
    val rNUM: Int,
    @SerializedName("orderNo")
    val orderNo: String,
    @SerializedName("premium")
    val premium: Int?,
    @SerializedName("orderStatus")
    val orderStatus: String?,
    @SerializedName("startTime")
    val startTime: String?,
    @SerializedName("endTime")
    val endTime: String?,
    @SerializedName("insuredName")
    val insuredName: String?,
    @SerializedName("commodityName")
    val commodityName: String?,
    @SerializedName("dateCreated")
    val dateCreated: String?
)
