/*
 * Wraps the JSON key allList as a serializable list of All entries.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class AllMenuBean (
    @SerializedName("allList")
    val allList: ArrayList<All>
) : Serializable
