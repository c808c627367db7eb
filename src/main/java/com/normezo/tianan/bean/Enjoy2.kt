/*
 * Holds one menu entry decoded from JSON by Gson. Every field, including displayOrder and isOuter,
 * is a nullable String, so callers must null-check and parse them themselves.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable so instances can be written with Java object serialization.
 */
data class Enjoy2(
    @SerializedName("enjoyCode")
    val enjoyCode: String?,
    @SerializedName("firstMenuId")
    val firstMenuId: String?,
    @SerializedName("outerUrl")
    val outerUrl: String?,
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("linkUrl")
    val linkUrl: String?,
    @SerializedName("displayOrder")
    val displayOrder: String?,
    @SerializedName("menuName")
    val menuName: String?,
    @SerializedName("isOuter")
    val isOuter: String?
) : Serializable
