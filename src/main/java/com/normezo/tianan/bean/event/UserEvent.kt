/*
 * Carries a read-only customId and userName pair, compared field by field.
 */
package com.normezo.tianan.bean.event

data class UserEvent(val customId: String, val userName: String)
