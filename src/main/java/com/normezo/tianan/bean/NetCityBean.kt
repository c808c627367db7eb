/*
 * Gson reads the JSON "requestList" array into a mutable ArrayList of RequestList items.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class NetCityBean (

    @SerializedName("requestList") val requestList : ArrayList<RequestList>
)
