package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * H5头部配置
 */
data class H5Head(
    @SerializedName("title") val title: String,
    @SerializedName("color") val color: String,
    @SerializedName("background") val background: String,
    @SerializedName("backAction") val backAction: String,
    @SerializedName("rightAction") val rightAction: String,
    @SerializedName("rightText") val rightText: String,
    @SerializedName("isBackBtnShow") val isBackBtnShow: Boolean,
    @SerializedName("derail") val derail: String,
    @SerializedName("share") val share: String
) : Serializable
