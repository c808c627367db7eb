/*
 * Holds one vehicle record as Gson reads it from JSON, matched field by field on the serialized
 * names.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * Fields typed Any take whatever JSON value arrives, so Gson turns a number into a Double and an
 * object into a map.
 */
data class Vehicle(
    @SerializedName("id")
    val id: Int,
    @SerializedName("licensePlateNumber")
    val licensePlateNumber: String,
    @SerializedName("vehicleType")
    val vehicleType: String,
    @SerializedName("frameNumber")
    val frameNumber: String,
    @SerializedName("engineNumber")
    val engineNumber: String,
    @SerializedName("registrationDate")
    val registrationDate: String,
    @SerializedName("userId")
    val userId: Int,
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
