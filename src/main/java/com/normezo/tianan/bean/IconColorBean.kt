/*
 * Gson holder for a "configValue" string; unlike the banner beans, not Serializable.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class IconColorBean(
    @SerializedName("configValue")
    val configValue: String
)
