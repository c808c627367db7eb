/*
 * Describes one pushed message as Gson reads it from JSON under the serialized names. Fields typed
 * Any take whatever Gson builds for the raw JSON value, such as a string, number, map or null, so
 * callers must check the type before using them.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class Message(
    @SerializedName("id")
    val id: Int,
    @SerializedName("pushWho")
    val pushWho: String,
    @SerializedName("messageId")
    val messageId: Int,
    @SerializedName("checkStatus")
    val checkStatus: String?,
    @SerializedName("registerFlag")
    val registerFlag: String,
    @SerializedName("checkTime")
    val checkTime: Any,
    @SerializedName("pushTime")
    val pushTime: String?,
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
    val remark: Any,
    @SerializedName("linkUrl")
    val linkUrl: String?,
    @SerializedName("messageTitle")
    val messageTitle: String?
)
