/*
 * Wraps the JSON object under key basicLinkInfo as a BasicLinkInfo value.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class FloatButtonBean(
    @SerializedName("basicLinkInfo")
    val basicLinkInfo: BasicLinkInfo
)
