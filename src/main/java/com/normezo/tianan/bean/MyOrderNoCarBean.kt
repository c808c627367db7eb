/*
 * Gson reads the JSON object's "pager" field into a single PagerNoCar value.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class MyOrderNoCarBean(
    @SerializedName("pager") val pager: PagerNoCar
)
