package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @description 轮播图
 */
data class WheelBean(
        @SerializedName("pager") val pager: WheelPager
) : Serializable
