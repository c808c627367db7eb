/*
 * Maps a list reply of RegulaAreaItem records together with its total and size counts.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class RegulaArea(
    @SerializedName("total")
    val total: Int,
    @SerializedName("size")
    val size: Int,
    @SerializedName("list")
    val list: List<RegulaAreaItem>
)
