/*
 * Gson fills this wrapper from the JSON "requestList" array as a list of RequestAD items.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class AdBean(
        @SerializedName("requestList")
        val requestList:List<RequestAD>
)
