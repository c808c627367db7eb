/*
 * Groups CxOrder records into one list held in cxOrderList.
 */
package com.normezo.tianan.bean

data class CarOrderBean(
    val cxOrderList: List<CxOrder>
)
