package com.normezo.tianan.utils

import java.security.MessageDigest

object MD5Util {

    /** The 32-character lower-case hex MD5 of s. */
    private fun encryption(s: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder()
        for (b in digest) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    /** The middle 16 characters of the 32-character MD5 hex, used as a 16-byte AES key. */
    fun encryption16(s: String): String = encryption(s).substring(8, 24)
}
