package com.normezo.tianan.utils

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File

/**
 * Downloads the app's update through the system DownloadManager. The file is the app's external
 * Download/tianan.apk, the name that receiver/DownloadReceiver installs when the download ends.
 */
class DownloadManagerUtil(private val context: Context) {

    /** Starts the download of url (an old tianan.apk is replaced) and returns its id. */
    fun download(url: String, title: String, description: String): Long {
        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.let { File(it, "tianan.apk").delete() }
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(title)
            .setDescription(description)
            .setMimeType("application/vnd.android.package-archive")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "tianan.apk")
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        return manager.enqueue(request)
    }
}
