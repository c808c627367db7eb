/*
 * Gson maps the JSON "requestList" array into a mutable ArrayList of RequestAdContent, exposed as
 * list.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class AdContentBean(
        @SerializedName("requestList")
        val list:ArrayList<RequestAdContent>
)
