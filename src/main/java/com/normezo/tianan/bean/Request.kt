/*
 * Holds one record that Gson decodes from JSON, binding each property to a JSON key through
 * @SerializedName, and is Java-serializable so the whole record can be passed along or stored as a
 * single value.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson sets these properties by reflection, so a missing key can leave a non-null property null
 * despite its type; properties typed Any take whatever JSON form arrives, such as a number,
 * string, map or list.
 */
data class Request(

     @SerializedName("id")
     val id: Int,

     @SerializedName("picUrl")
     val picUrl: String?,

     @SerializedName("linkUrl")
     val linkUrl: String?,

     @SerializedName("linkTitle")
     val linkTitle: String,

     @SerializedName("channel")
     val channel: String,

     @SerializedName("picOrder")
     val picOrder: String,

     @SerializedName("isUse")
     val isUse: String,

     @SerializedName("commodityCombinationId")
     val commodityCombinationId: Int,

     @SerializedName("agentId")
     val agentId: String,

     @SerializedName("isTop")
     val isTop: Any,

     @SerializedName("adType")
     val adType: Any,

     @SerializedName("detailFlag")
     val detailFlag: Any,

     @SerializedName("lunboType")
     val lunboType: Any,

     @SerializedName("isRemove")
     val isRemove: String,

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
) : Serializable
