package com.normezo.tianan.utils

import android.content.Context

object AppUtils {
    /** The AES key of the latest request body, set by getBaoWen and sent as "key". */
    @JvmField
    var KEY: String = ""

    /** Set when the message centre was opened, so the home tab refreshes its badge once. */
    @JvmField
    var isMsg = false

    fun isMsg(): Boolean = isMsg

    fun setMsg(msg: Boolean) {
        isMsg = msg
    }

    /** The installed versionName, or "" when it cannot be read. */
    fun getVerName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
