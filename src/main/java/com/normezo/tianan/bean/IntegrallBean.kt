/*
 * Gson wrapper whose JSON "data" object is parsed as an IntegrallMail.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class IntegrallBean(
    @SerializedName("data")
    val `data`: IntegrallMail
)
