/*
 * Gson wrapper whose only field holds the response's pager object.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName
import com.normezo.tianan.Poko

@Poko
data class SiftProductBean(
    @SerializedName("pager")
    val pager: Pager
)
