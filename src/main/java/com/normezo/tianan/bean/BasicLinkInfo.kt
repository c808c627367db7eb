package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 *<B>Explain:基础链接</B>
 */

data class BasicLinkInfo(
    @SerializedName("id") val id: Int,
    @SerializedName("linkCode") val linkCode: String,
    @SerializedName("linkType") val linkType: Any,
    @SerializedName("linkTitle") val linkTitle: String,
    @SerializedName("linkIcon") val linkIcon: String?,
    @SerializedName("linkUrl") val linkUrl: String,
    @SerializedName("locationType") val locationType: String,
    @SerializedName("isAuth") val isAuth: Int,
    @SerializedName("isLogin") val isLogin: Int,
    @SerializedName("isRemove") val isRemove: Any,
    @SerializedName("dateCreated") val dateCreated: Any,
    @SerializedName("createdBy") val createdBy: Any,
    @SerializedName("dateUpdated") val dateUpdated: Any,
    @SerializedName("updatedBy") val updatedBy: Any,
    @SerializedName("remark") val remark: Any
)
