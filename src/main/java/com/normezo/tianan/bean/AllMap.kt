/*
 * Holds a user profile record that Gson fills from JSON, each property bound to the key named in
 * its SerializedName annotation.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * Only nickName is declared nullable, and id is the one Int. Being a data class, equals and
 * hashCode compare all sixteen properties.
 */
data class AllMap (
    @SerializedName("birthday")
    val birthday: String,
    @SerializedName("idType")
    val idType: String,
    @SerializedName("address")
    val address: String,
    @SerializedName("cityCode")
    val cityCode: String,
    @SerializedName("nickName")
    val nickName: String?,
    @SerializedName("sex")
    val sex: String,
    @SerializedName("mobile")
    val mobile: String,
    @SerializedName("idNo")
    val idNo: String,
    @SerializedName("idAuth")
    val idAuth: String,
    @SerializedName("realName")
    val realName: String,
    @SerializedName("userLevel")
    val userLevel: String,
    @SerializedName("honourLevel")
    val honourLevel: String,
    @SerializedName("idAuthSource")
    val idAuthSource: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("email")
    val email: String,
    @SerializedName("status")
    val status: String
)
