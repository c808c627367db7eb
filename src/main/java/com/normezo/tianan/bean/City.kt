/*
 * Pairs a nullable city name, read from the JSON key city_name, with szm.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class City(
    @SerializedName("city_name")
    val cityName: String?,
    @SerializedName("szm")
    val szm: String
)
