/*
 * Gson-mapped, serializable holder for the JSON "requestList" array of Request.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HomeBannerBean(
    @SerializedName("requestList")
    val requestList: ArrayList<Request>
) : Serializable
