package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName
import com.normezo.tianan.Poko

import java.io.Serializable

/**
 *<B>Explain:图标菜单</B>
 */
@Poko
data class BasicMenuIcon(
    @SerializedName("id") val id: Int,
    @SerializedName("imageUrl") val imageUrl: String,
    @SerializedName("linkUrl") val linkUrl: String?,
    @SerializedName("menuName") val menuName: String?,
    @SerializedName("menuType") val menuType: Any,
    @SerializedName("menuOrder") val menuOrder: Any,
    @SerializedName("isRemove") val isRemove: String,
    @SerializedName("dateCreated") val dateCreated: String,
    @SerializedName("createdBy") val createdBy: String,
    @SerializedName("updatedBy") val updatedBy: Any,
    @SerializedName("dateUpdated") val dateUpdated: Any,
    @SerializedName("remark") val remark: Any,
    @SerializedName("gifUrl") val gifUrl: Any
) : Serializable
