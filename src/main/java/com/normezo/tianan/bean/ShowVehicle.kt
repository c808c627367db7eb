/*
 * A vehicle's number and licence plate, read by Gson from snake_case JSON keys.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class ShowVehicle (
    @SerializedName("number")
    val number: Int,
    @SerializedName("license_plate_number")
    val licensePlateNumber: String
)
