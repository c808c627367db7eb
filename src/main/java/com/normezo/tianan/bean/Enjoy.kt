/*
 * Groups Enjoy2 entries under a nullable menuName and is Serializable, which also needs Enjoy2 to
 * be serializable.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Enjoy(
    @SerializedName("enjoyList")
    val enjoyList: List<Enjoy2>,
    @SerializedName("menuName")
    val menuName: String?
) : Serializable
