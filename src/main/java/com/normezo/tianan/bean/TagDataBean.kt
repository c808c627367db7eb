package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * 标签管理
 */
data class TagDataBean(
    @SerializedName("tagList") val tagList: ArrayList<Tag>
) : Serializable
