/*
 * Gson fills this single-field holder from the JSON key scoreslevel.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class UserGradeBean(
    @SerializedName("scoreslevel")
    val scoreslevel: String
)
