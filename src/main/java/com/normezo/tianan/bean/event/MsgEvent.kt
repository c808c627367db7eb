/*
 * Carries one read-only integer tag; equal tags make equal events.
 */
package com.normezo.tianan.bean.event

data class MsgEvent(val tag: Int)
