/*
 * Carries one integer state, changeable after creation and compared by value.
 */
package com.normezo.tianan.bean.event

data class MainStateEvent(var state: Int)
