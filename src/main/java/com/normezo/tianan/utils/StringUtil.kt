/*
 * Checks that a string is neither null nor zero-length.
 */
package com.normezo.tianan.utils

object StringUtil {

    fun isNotEmpty(s: String?): Boolean = !s.isNullOrEmpty()
}
