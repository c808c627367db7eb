/*
 * Maps the same paged JSON shape as Pager, but holds EntityNoCar items in a read-only List.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * Unlike Pager, this class is not Serializable; path is typed Any, so Gson keeps whatever JSON
 * shape it parses there.
 */
data class PagerNoCar(
    @SerializedName("pageSize")
    val pageSize: Int,
    @SerializedName("pageNo")
    val pageNo: Int,
    @SerializedName("firstEntityIndex")
    val firstEntityIndex: Int,
    @SerializedName("lastEntityIndex")
    val lastEntityIndex: Int,
    @SerializedName("entities")
    val entities: List<EntityNoCar>,
    @SerializedName("entityCount")
    val entityCount: Int,
    @SerializedName("pageCount")
    val pageCount: Int,
    @SerializedName("path")
    val path: Any
)
