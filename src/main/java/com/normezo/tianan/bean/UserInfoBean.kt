/*
 * Wraps the JSON object under the key userInfo, exposed here as allMap.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class UserInfoBean(
    @SerializedName("userInfo")
    val allMap: AllMap
)
