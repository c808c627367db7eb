package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

//版本更新
data class AppUpdateBean (
    @SerializedName("requestList")
    val requestApp: RequestApp
)
