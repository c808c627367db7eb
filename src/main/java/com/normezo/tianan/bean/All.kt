package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 菜单信息bean类
 */
data class All(@SerializedName("menu_order") val menuOrder: String,
               @SerializedName("menu_type") val menuType: String,
               @SerializedName("image_url") val imageUrl: String,
               @SerializedName("menu_name") val menuName: String,
               @SerializedName("link_url") val linkUrl: String,
               @SerializedName("menu_code") val menuCode: String,
               @SerializedName("second_code") val secondCode: String) : Serializable
{}
