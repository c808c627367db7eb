/*
 * Holds the verificationCode string Gson reads from a JSON response.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class SmsBean(
    @SerializedName("verificationCode")
    val verificationCode: String
)
