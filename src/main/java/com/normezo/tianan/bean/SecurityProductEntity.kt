/*
 * Holds one security product record as Gson reads it from JSON. Each @SerializedName ties a
 * property to its snake_case key, so a Kotlin property can be renamed without breaking parsing,
 * but the key string cannot change. For example, banner is filled from commodity_com_image. Values
 * such as is_remove and is_top are kept as strings, so callers compare them as text. Serializable
 * lets whole instances go through Java serialization.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName
import com.normezo.tianan.Poko
import java.io.Serializable

/**
 * Seven properties are declared String? because their keys may be missing. Gson does not call this
 * constructor, so a missing key can still leave a non-null property null.
 */
@Poko
data class SecurityProductEntity(
    @SerializedName("sold")
    val sold: String,
    @SerializedName("company_id")
    val companyId: Int,
    @SerializedName("date_created")
    val dateCreated: String?,
    @SerializedName("commodity_title")
    val commodityTitle: String,
    @SerializedName("commodity_status")
    val commodityStatus: String,
    @SerializedName("is_remove")
    val isRemove: String,
    @SerializedName("commodity_com_name")
    val commodityCombinationName: String?,
    @SerializedName("created_by")
    val createdBy: String,
    @SerializedName("commodity_com_show_type")
    val commodityCombinationShowType: String,
    @SerializedName("is_top")
    val isTop: String,
    @SerializedName("commodity_com_abb")
    val commodityCombinationAbbreviation: String?,
    @SerializedName("start_piece")
    val startPiece: String?,
    @SerializedName("commodity_com_code")
    val commodityCombinationCode: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("commodity_com_status")
    val commodityCombinationStatus: String,
    @SerializedName("commodity_com_class")
    val commodityCombinationlClass: String,
    @SerializedName("commodity_com_type")
    val commodityCombinationType: String,
    @SerializedName("commodity_com_image")
    val banner: String,
    @SerializedName("link_url")
    val linkUrl: String?,
    @SerializedName("remark")
    val remark: String?,
    @SerializedName("com_com_image")
    val comComImage: String?
) : Serializable
