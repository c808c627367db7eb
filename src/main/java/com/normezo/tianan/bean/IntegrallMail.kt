/*
 * Gson holder for "integralValue", kept as a string, not a number.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class IntegrallMail(
    @SerializedName("integralValue")
    val integralValue:String
)
