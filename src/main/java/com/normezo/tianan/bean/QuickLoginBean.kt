/*
 * Maps a login reply to its CustomerMap, its token and the isEmptyPWD flag, which stays null when
 * the JSON omits it.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class QuickLoginBean(
    @SerializedName("customerMap")
    val customerMap: CustomerMap,
    @SerializedName("isEmptyPWD")
    val isEmptyPWD: Boolean?,
    @SerializedName("token")
    val token: String
)
