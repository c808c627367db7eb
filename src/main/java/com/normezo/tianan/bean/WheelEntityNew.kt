/*
 * Represents one wheel entry decoded from JSON by Gson. Each property is bound to a JSON key by
 * its @SerializedName string, so renaming a Kotlin property leaves the wire format unchanged, but
 * editing an annotation string changes it. Only circleTitle, circleDate and dateCreated are
 * declared nullable.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName
import com.normezo.tianan.Poko

import java.io.Serializable

/**
 * clickAumount and circleContent are typed Any, so Gson fills them with whatever JSON shape
 * arrives; a JSON number, for instance, becomes a Double.
 */
@Poko
data class WheelEntityNew(
    @SerializedName("id") val id: Int,
    @SerializedName("imageUrl") val imageUrl: String,
    @SerializedName("circleType") val circleType: String,
    @SerializedName("circleTitle") val circleTitle: String?,
    @SerializedName("circleOrder") val circleOrder: String,
    @SerializedName("circleModel") val circleModel: String,
    @SerializedName("circleDate") val circleDate: String?,
    @SerializedName("commodityStatus") val commodityStatus: String,
    @SerializedName("clickAumount") val clickAumount: Any,
    @SerializedName("linkUrl") val linkUrl: String,
    @SerializedName("circleContent") val circleContent: Any,
    @SerializedName("isTop") val isTop: String,
    @SerializedName("isRemove") val isRemove: String,
    @SerializedName("dateCreated") val dateCreated: String?,
    @SerializedName("createdBy") val createdBy: String,
    @SerializedName("updatedBy") val updatedBy: String,
    @SerializedName("dateUpdated") val dateUpdated: String,
    @SerializedName("remark") val remark: String
) : Serializable
