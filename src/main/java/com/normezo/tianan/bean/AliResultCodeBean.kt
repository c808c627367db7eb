/*
 * Gson fills this holder with one "resultCode" string read from JSON.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class AliResultCodeBean(
        @SerializedName("resultCode")
        val resultCode:String
)
