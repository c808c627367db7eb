/*
 * Holds one area record that Gson fills from JSON, each property bound to its annotated key.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * Data class equality compares all nine properties, the location list included.
 */
data class RegulaAreaItem(
    @SerializedName("num")
    val num: Int,
    @SerializedName("detail")
    val detail: String,
    @SerializedName("province")
    val province: String,
    @SerializedName("level")
    val level: String,
    @SerializedName("district")
    val district: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("location")
    val location: List<String>,
    @SerializedName("address")
    val address: String,
    @SerializedName("title")
    val title: String
)
