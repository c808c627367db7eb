/*
 * Wraps one certifyId string that Gson reads from the matching JSON key.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class certifyIdBean(
    @SerializedName("certifyId")
    val certifyId: String

)
