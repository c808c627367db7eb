/*
 * Carries an order number and type string, both changeable after creation.
 */
package com.normezo.tianan.bean.event

data class OrderEvent(var orderNo: String, var type: String)
