/*
 * Maps one page of a paged JSON reply, through Gson's serialized names, to its paging counters and
 * its Entity items.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable, and path is typed Any, so Gson keeps whatever JSON shape arrives under
 * that key.
 */
data class Pager(
    @SerializedName("pageSize")
    val pageSize: Int,
    @SerializedName("pageNo")
    val pageNo: Int,
    @SerializedName("firstEntityIndex")
    val firstEntityIndex: Int,
    @SerializedName("lastEntityIndex")
    val lastEntityIndex: Int,
    @SerializedName("entities")
    val entities: ArrayList<Entity>,
    @SerializedName("entityCount")
    val entityCount: Int,
    @SerializedName("pageCount")
    val pageCount: Int,
    @SerializedName("path")
    val path: Any
) : Serializable
