/*
 * Holds one order's fields, including its dates, plate and premium, all as strings.
 */
package com.normezo.tianan.bean

data class CxOrder(
    val INSURE_DATE: String,
    val ORDER_STATUS: String,
    val PLATENO: String,
    val ORDER_NO: String,
    val PREMIUM: String,
    val UNDERWRITE_DATE: String,
    val INSERT_TIME: String
)
