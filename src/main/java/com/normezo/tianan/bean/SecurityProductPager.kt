/*
 * Holds one page of security product entities read from JSON by Gson, with the page's position and
 * totals; Serializable lets it travel in Java serialization streams.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The path field is typed Any, so Gson fills it with whatever map, list or primitive the JSON
 * holds.
 */
data class SecurityProductPager(
    @SerializedName("pageSize")
    val pageSize: Int,
    @SerializedName("pageNo")
    val pageNo: Int,
    @SerializedName("firstEntityIndex")
    val firstEntityIndex: Int,
    @SerializedName("lastEntityIndex")
    val lastEntityIndex: Int,
    @SerializedName("entities")
    val entities: List<SecurityProductEntity>,
    @SerializedName("entityCount")
    val entityCount: Int,
    @SerializedName("pageCount")
    val pageCount: Int,
    @SerializedName("path")
    val path: Any
):Serializable
