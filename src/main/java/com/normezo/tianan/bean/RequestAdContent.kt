package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

//接受广告信息的json格式
data class RequestAdContent(
    @SerializedName("DATE_CREATED") val date: String,
    @SerializedName("IS_AWALYS") val isawalys: String, //是否每次都显示这个广告
    @SerializedName("TITLE") val title: String,
    @SerializedName("PIC_URL") val picUrl: String,
    @SerializedName("ID") val id: String,
    @SerializedName("LINK_URL") val linkUrl: String,
    @SerializedName("IS_AUTH") val isAuth: String,   //是否需要认证
    @SerializedName("IS_LOGIN") val isLogin: String  //是否需要登录
)
