/*
 * Sign-in count, integral total and sign status, all kept as strings exactly as Gson reads them.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class SignIntegral(
    @SerializedName("signInTotal")
    val signInTotal: String,
    @SerializedName("totalIntegral")
    val totalIntegral: String,
    @SerializedName("isSign")
    val isSign: String
)
