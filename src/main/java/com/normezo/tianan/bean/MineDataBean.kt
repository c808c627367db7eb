/*
 * Serializable wrapper for the linkInfo list that Gson parses from JSON.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MineDataBean(
    @SerializedName("linkInfo")
    val linkInfo: ArrayList<LinkInfo>
):Serializable
