/*
 * Share data parsed by Gson: title, body text, image link, target link and a flag.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The Kotlin property imgurl reads the JSON key imgUrl.
 */
data class ShareContent(
    @SerializedName("title")
    val title: String,
    @SerializedName("content")
    val content: String,
    @SerializedName("imgUrl")
    val imgurl: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("flag")
    val flag: String
): Serializable
