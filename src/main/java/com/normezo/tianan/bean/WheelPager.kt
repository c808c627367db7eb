/*
 * Holds one page of wheel results decoded by Gson, pairing paging counters such as pageNo and
 * pageCount with that page's entities list.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Java serialization of this class also writes out the entities list, so it succeeds only if every
 * WheelEntity inside is serializable too.
 */
data class WheelPager(
    @SerializedName("pageSize") val pageSize: Int,
    @SerializedName("pageNo") val pageNo: Int,
    @SerializedName("firstEntityIndex") val firstEntityIndex: Int,
    @SerializedName("lastEntityIndex") val lastEntityIndex: Int,
    @SerializedName("entities") val entities: ArrayList<WheelEntity>,
    @SerializedName("entityCount") val entityCount: Int,
    @SerializedName("pageCount") val pageCount: Int,
    @SerializedName("path") val path: Any
) : Serializable
