package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * @Description: WeatherBean
 */
data class WeatherBean(
    @SerializedName("weather")
    val weather: Weather
)
