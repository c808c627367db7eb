/*
 * Wraps the RegulaArea found under the JSON key regulaArea, as the outer layer of that reply.
 */
package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName

data class RegulaAreaBean(
    @SerializedName("regulaArea")
    val regulaArea: RegulaArea
)
