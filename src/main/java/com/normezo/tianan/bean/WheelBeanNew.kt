/*
 * Holds a Gson-parsed response whose carCircleList JSON array becomes a list of WheelEntityNew
 * items.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class WheelBeanNew(
    @SerializedName("carCircleList")
    val carCircleList: ArrayList<WheelEntityNew>
): Serializable
