/*
 * Holds one advertisement record read from JSON. Gson fills each property from the JSON key named
 * in its SerializedName annotation, and nothing here transforms the data, so the values arrive
 * exactly as the source sends them.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * Only id and commodityCombinationId are typed Int. Flags, dates and picOrder stay Strings, so
 * anyone who sorts by picOrder or compares dates must parse those strings first.
 */
data class RequestAD(
    @SerializedName(value = "id") val id: Int,                       //广告的id

    @SerializedName(value = "adType") val adType: String,           //广告类型

    @SerializedName(value = "picUrl") val picUrl: String,           //图片的路径

    @SerializedName(value = "detailFlag") val detailFlag: String,   //是否跳转到详情

    @SerializedName(value = "linkUrl") val linkUrl: String,         //跳转的页面地址

    @SerializedName(value = "linkTitle") val linkTitle: String,     //跳转页面的标题

    @SerializedName(value = "commodityCombinationId") val commodityCombinationId: Int,  //关联的商品

    @SerializedName(value = "dateStart") val dateStart: String,     //开始时间

    @SerializedName(value = "dateEnd") val dateEnd: String,         //结束时间

    @SerializedName(value = "picOrder") val picOrder: String,       //图片的排序

    @SerializedName(value = "isUse") val isUse: String,             //是否使用

    @SerializedName(value = "isRemove") val isRemove: String,       //是否删除

    @SerializedName(value = "dateCreated") val dateCreated: String, //创建时间

    @SerializedName(value = "createdBy") val createdBy: String,     //创建人

    @SerializedName(value = "dateUpdated") val dateUpdated: String, //更新时间

    @SerializedName(value = "updatedBy") val updatedBy: String,      //更新人

    @SerializedName(value = "remark") val remark: String             //备注
)
