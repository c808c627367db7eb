package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * 消息的详情
 */
data class MsgDetail (

    @SerializedName("id") val id : Int,
    @SerializedName("messageContent") val messageContent : String?,
    @SerializedName("createOpe") val createOpe : String,
    @SerializedName("pushOpe") val pushOpe : Any,
    @SerializedName("pushTime") val pushTime : String?,
    @SerializedName("messageStatus") val messageStatus : String,
    @SerializedName("lastDate") val lastDate : Any,
    @SerializedName("messageType") val messageType : String,
    @SerializedName("messageSmallType") val messageSmallType : String,
    @SerializedName("messageTitle") val messageTitle : String?,
    @SerializedName("linkType") val linkType : Any,
    @SerializedName("linkUrl") val linkUrl : Any,
    @SerializedName("ccId") val ccId : Any,
    @SerializedName("sendNum") val sendNum : Any,
    @SerializedName("sendWay") val sendWay : Any,
    @SerializedName("isRemove") val isRemove : String,
    @SerializedName("dateCreated") val dateCreated : Any,
    @SerializedName("createdBy") val createdBy : Any,
    @SerializedName("dateUpdated") val dateUpdated : Any,
    @SerializedName("updatedBy") val updatedBy : Any,
    @SerializedName("remark") val remark : String,
    @SerializedName("phone") val phone : String,
    @SerializedName("checkStatus") val checkStatus : String
)
