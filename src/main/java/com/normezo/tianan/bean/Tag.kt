package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName
import com.normezo.tianan.Poko

import java.io.Serializable

/**
 * 标签管理
 */
@Poko
data class Tag(@SerializedName("id") val id: Int, @SerializedName("tag") val tag: String,
               @SerializedName("isAccept") val isAccept: String,
               @SerializedName("phoneNumber") val phoneNumber: String)
    : Serializable
