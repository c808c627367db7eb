/*
 * Maps the JSON key requestList onto the Kotlin property city.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class AllNetCity (
    @SerializedName("requestList")
    val city: ArrayList<City>
)
