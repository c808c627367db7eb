/*
 * Holds one product record mapped from JSON by Gson. choicenessOrder and id are typed Int, while
 * price, sold and dateUpdated stay strings.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The property commodityCombinationName reads the JSON key commodityComName, so renaming the
 * property is harmless but editing the annotation breaks decoding. Gson sets fields by reflection,
 * so an absent key can still leave a non-null String property null.
 */
data class Entity(
    @SerializedName("sold")
    val sold: String,
    @SerializedName("imageUrlTwo")
    val imageUrlTwo: String,
    @SerializedName("imageUrl")
    val imageUrl: String,
    @SerializedName("presentation")
    val presentation: String?,
    @SerializedName("dateUpdated")
    val dateUpdated: String,
    @SerializedName("shoreContent")
    val shoreContent: String?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("choicenessOrder")
    val choicenessOrder: Int,
    @SerializedName("choicenessStatus")
    val choicenessStatus: String?,
    @SerializedName("isRemove")
    val isRemove: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("commodityComName")
    val commodityCombinationName: String?,
    @SerializedName("choicenessPrice")
    val choicenessPrice: String?,
    @SerializedName("linkUrl")
    val linkUrl: String?
) : Serializable
