/*
 * Holds one location record parsed by Gson. @SerializedName maps snake_case keys such as
 * date_created onto camelCase properties.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * Latitude and longitude arrive as strings and need parsing before any arithmetic, while juli is
 * already a Double. Address, phone and companyName are the only properties declared nullable.
 */
data class RequestList(
    @SerializedName("area")
    val area: String,
    @SerializedName("address")
    val address: String?,
    @SerializedName("city")
    val city: String,
    @SerializedName("date_created")
    val dateCreated: String,
    @SerializedName("latitude")
    val latitude: String,
    @SerializedName("network_name")
    val networkName: String,
    @SerializedName("is_remove")
    val isRemove: String,
    @SerializedName("remark")
    val remark: String,
    @SerializedName("created_by")
    val createdBy: String,
    @SerializedName("business_data")
    val businessData: String,
    @SerializedName("seat_machine")
    val seatMachine: String,
    @SerializedName("province")
    val province: String,
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("company_name")
    val companyName: String?,
    @SerializedName("updated_by")
    val updatedBy: String,
    @SerializedName("juli")
    val juli: Double,
    @SerializedName("id")
    val id: Int,
    @SerializedName("longitude")
    val longitude: String
)
