/*
 * Holds one app version record parsed from JSON by Gson. Each property is bound to its JSON key
 * through @SerializedName, so renaming a property leaves the wire format unchanged.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any take whatever JSON value arrives. Gson gives a Double for numbers, a String
 * for text and a map for objects, so callers must check the type before using them.
 */
data class RequestApp(
    @SerializedName("id")
    val id: Int,
    @SerializedName("version")
    val version: String,
    @SerializedName("isEffective")
    val isEffective: Any,
    @SerializedName("effectiveDate")
    val effectiveDate: String,
    @SerializedName("latestVersion")
    val latestVersion: String?,
    @SerializedName("isTips")
    val isTips: String,
    @SerializedName("minimumVersion")
    val minimumVersion: String,
    @SerializedName("installSize")
    val installSize: String,
    @SerializedName("updateUrl")
    val updateUrl: String?,
    @SerializedName("tipsInformation")
    val tipsInformation: String,
    @SerializedName("clientType")
    val clientType: String,
    @SerializedName("isRemove")
    val isRemove: Any,
    @SerializedName("dateCreated")
    val dateCreated: Any,
    @SerializedName("createdBy")
    val createdBy: Any,
    @SerializedName("dateUpdated")
    val dateUpdated: Any,
    @SerializedName("updatedBy")
    val updatedBy: Any,
    @SerializedName("remark")
    val remark: Any
)
