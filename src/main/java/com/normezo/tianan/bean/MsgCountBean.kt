/*
 * Holds the messageNumber string from JSON, or null when the key is absent.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class MsgCountBean(
    @SerializedName("messageNumber")
    val messageNumber: String?
)
