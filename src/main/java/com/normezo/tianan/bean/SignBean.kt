/*
 * Gson wrapper whose only field holds the signIntegral object.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class SignBean(
    @SerializedName("signIntegral")
    val signIntegral: SignIntegral
)
