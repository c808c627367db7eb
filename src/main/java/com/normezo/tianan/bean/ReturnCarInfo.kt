package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

//返车记录详情
data class ReturnCarInfo(
    @SerializedName("vehicleList")
    val vehicleList: List<Vehicle>
)
