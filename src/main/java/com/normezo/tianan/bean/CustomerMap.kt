/*
 * Holds a customer record read from JSON by Gson, each property bound through @SerializedName to
 * the JSON key of the same spelling, so renaming a Kotlin property leaves the mapping intact.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * Only id, name and idAuth are declared nullable. Because this class has no no-argument
 * constructor, Gson creates it without calling its constructor. A key that is missing or null in
 * the JSON therefore leaves even password or mobile null at runtime, despite their non-null types.
 * Properties typed Any take whatever Gson's default object adapter produces: a JSON string stays a
 * String, a number becomes a Double (so "code": 3 reads back as 3.0), an object becomes a map and
 * an array becomes a list.
 */
data class CustomerMap(
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("password")
    val password: String,
    @SerializedName("realName")
    val realName: Any,
    @SerializedName("code")
    val code: Any,
    @SerializedName("type")
    val type: Any,
    @SerializedName("status")
    val status: Any,
    @SerializedName("sex")
    val sex: Any,
    @SerializedName("birthday")
    val birthday: Any,
    @SerializedName("idType")
    val idType: Any,
    @SerializedName("idNo")
    val idNo: Any,
    @SerializedName("email")
    val email: Any,
    @SerializedName("telephone")
    val telephone: Any,
    @SerializedName("mobile")
    val mobile: String,
    @SerializedName("address")
    val address: Any,
    @SerializedName("zip")
    val zip: Any,
    @SerializedName("customerSource")
    val customerSource: Any,
    @SerializedName("mobileAuth")
    val mobileAuth: Any,
    @SerializedName("emailAuth")
    val emailAuth: Any,
    @SerializedName("idAuth")
    val idAuth: String?,
    @SerializedName("idAuthSource")
    val idAuthSource: Any,
    @SerializedName("masterCustomerId")
    val masterCustomerId: Any,
    @SerializedName("provinceCode")
    val provinceCode: Any,
    @SerializedName("cityCode")
    val cityCode: Any,
    @SerializedName("refereeId")
    val refereeId: Any,
    @SerializedName("nickName")
    val nickName: Any,
    @SerializedName("agentNo")
    val agentNo: Any,
    @SerializedName("exchangePwd")
    val exchangePwd: Any,
    @SerializedName("departmentId")
    val departmentId: Any,
    @SerializedName("recommendLevel")
    val recommendLevel: Any,
    @SerializedName("maxNumber")
    val maxNumber: Any,
    @SerializedName("channelType")
    val channelType: Any,
    @SerializedName("channelCode")
    val channelCode: Any,
    @SerializedName("registerDate")
    val registerDate: Any,
    @SerializedName("createdUser")
    val createdUser: Any,
    @SerializedName("createdDate")
    val createdDate: Any,
    @SerializedName("modifiedUser")
    val modifiedUser: Any,
    @SerializedName("modifiedDate")
    val modifiedDate: Any,
    @SerializedName("isDelete")
    val isDelete: Any,
    @SerializedName("flag")
    val flag: Any,
    @SerializedName("signDays")
    val signDays: Any,
    @SerializedName("honourLevel")
    val honourLevel: Any,
    @SerializedName("userLevel")
    val userLevel: Any,
    @SerializedName("ifChange")
    val ifChange: Any,
    @SerializedName("isValid")
    val isValid: Any
)
