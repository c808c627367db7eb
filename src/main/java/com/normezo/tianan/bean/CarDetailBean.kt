/*
 * Gson reads a car detail JSON object into this bean.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

/**
 * Its only field comes from the JSON key "vehicle".
 */
data class CarDetailBean(
    @SerializedName("vehicle")
    val vehicle: Vehicle
)
