/*
 * Gson maps each JSON link entry onto these properties by their SerializedName keys, and
 * Serializable lets whole instances be passed along.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName
import com.normezo.tianan.Poko
import java.io.Serializable

/**
 * The isAuth, isLogin and isRemove flags arrive as integers, not booleans.
 */
@Poko
data class LinkInfo(
    @SerializedName("id") val id: Int,
    @SerializedName("linkCode") val linkCode: String,
    @SerializedName("linkType") val linkType: String,
    @SerializedName("linkTitle") val linkTitle: String,
    @SerializedName("linkIcon") val linkIcon: String,
    @SerializedName("linkUrl") val linkUrl: String,
    @SerializedName("locationType") val locationType: String,
    @SerializedName("isAuth") val isAuth: Int,
    @SerializedName("isLogin") val isLogin: Int,
    @SerializedName("isRemove") val isRemove: Int
): Serializable
