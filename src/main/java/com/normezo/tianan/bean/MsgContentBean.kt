/*
 * Gson maps the JSON key MessageContent onto the msgDetail property.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class MsgContentBean(
    @SerializedName("MessageContent")
    val msgDetail: MsgDetail
)
