/*
 * Wraps the ShowVehicle object that Gson reads from the "showVehicle" JSON key.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class CarNumBean(
    @SerializedName("showVehicle")
    val showVehicle: ShowVehicle
)
