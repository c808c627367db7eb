/*
 * Reports whether the device is connected, and by what kind of network, from ConnectivityManager's
 * active network.
 */
package com.normezo.tianan.utils

import android.content.Context
import android.net.ConnectivityManager

object NetStateUtils {

    fun isNetworkConnected(context: Context?): Boolean {
        // A null context counts as no network.
        return getAPNType(context ?: return false) != 0
    }

    /** 0 = no network, 1 = Wi-Fi, 2 = any other connection. */
    fun getAPNType(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = cm?.activeNetworkInfo
        if (info == null || !info.isConnected) return 0
        return if (info.type == ConnectivityManager.TYPE_WIFI) 1 else 2
    }
}
