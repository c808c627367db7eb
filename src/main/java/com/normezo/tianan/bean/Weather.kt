package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * @Description: Weather
 */
data class Weather(
    @SerializedName("id")
    val id: Int,
    @SerializedName("city")
    val city: String,
    @SerializedName("imageUrl")
    val imageUrl: String,
    @SerializedName("temperature")
    val temperature: String,
    @SerializedName("weatherCondition")
    val weatherCondition: String,
    @SerializedName("windDirection")
    val windDirection: String,
    @SerializedName("week")
    val week: String,
    @SerializedName("weatherDate")
    val weatherDate: String,
    @SerializedName("isRemove")
    val isRemove: String,
    @SerializedName("dateCreated")
    val dateCreated: String,
    @SerializedName("createdBy")
    val createdBy: Any,
    @SerializedName("updatedBy")
    val updatedBy: Any,
    @SerializedName("dateUpdated")
    val dateUpdated: Any,
    @SerializedName("remark")
    val remark: Any
)
