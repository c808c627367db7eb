package com.normezo.tianan.base

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.liulishuo.filedownloader.FileDownloader
import com.normezo.tianan.utils.ACache
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.getLocationOption

/**
 * The application: the app-wide context and cache, the download engine, and, once the user has
 * accepted the privacy agreement (AdActivity broadcasts "initializeSDK" then), the location SDK.
 */
class MyApplication : Application() {

    companion object {
        // Read as MyApplication.context and MyApplication.getContext(); the getter gets another
        // JVM name so that the two do not clash.
        @get:JvmName("appContext")
        lateinit var context: Context

        fun getContext(): Context = context

        /** The same store as ACache.get(activity). */
        var aCache: ACache? = null
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        aCache = ACache.get(this)
        FileDownloader.setup(this)
        registerReceiver(InitializeSdkReceiver(), IntentFilter("initializeSDK"))
    }

    /**
     * After consent: the first location fix. Its city becomes the stored "location" when none is
     * stored yet, as the home tab does with its own fix.
     */
    private class InitializeSdkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra("baidu") == null) return
            val client = LocationClient(context.applicationContext)
            client.registerLocationListener(object : BDAbstractLocationListener() {
                override fun onReceiveLocation(location: BDLocation) {
                    val city = location.address?.city
                    if (!city.isNullOrEmpty() && SpUtils.getInstance().getString("location").isNullOrEmpty()) {
                        SpUtils.getInstance().putString("location", city)
                    }
                }
            })
            client.setLocOption(getLocationOption())
            client.start()
        }
    }
}
