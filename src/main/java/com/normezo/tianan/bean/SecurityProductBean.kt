/*
 * Holds the SecurityProductPager that Gson reads from the JSON key "pager", and is Serializable.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName
import com.normezo.tianan.Poko
import java.io.Serializable

@Poko
data class SecurityProductBean(@SerializedName("pager") val pager: SecurityProductPager) :
    Serializable
