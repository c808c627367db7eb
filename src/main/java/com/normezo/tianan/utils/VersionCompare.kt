package com.normezo.tianan.utils

object VersionCompare {

    /**
     * Compares dotted versions part by part as numbers ("1.10" > "1.9"; a missing part counts as
     * 0): 1 when version1 is newer, -1 when it is older, 0 when they are equal.
     */
    fun compareVersion(version1: String?, version2: String?): Int {
        val parts1 = (version1 ?: "").split(".")
        val parts2 = (version2 ?: "").split(".")
        for (i in 0 until maxOf(parts1.size, parts2.size)) {
            val a = parts1.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val b = parts2.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (a != b) return if (a > b) 1 else -1
        }
        return 0
    }
}
