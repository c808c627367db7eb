/*
 * Gson-mapped, serializable holder: JSON "basicMenuIconList" becomes an ArrayList of
 * BasicMenuIcon.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HomeMenuBean(
    @SerializedName("basicMenuIconList")
    val basicMenuIconList: ArrayList<BasicMenuIcon>
) : Serializable
