/*
 * Downloads a picture over HTTP on a background thread and inserts it into the system gallery
 * through MediaStore. The result is reported with a toast, which is posted back to the main
 * looper.
 */
package com.normezo.tianan.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import java.net.HttpURLConnection
import java.net.URL

object DownLoadUtils {

    /**
     * Downloads the picture at url on a worker thread and saves it to the gallery; a toast tells
     * how it went.
     */
    fun donwloadImg(context: Context, url: String?) {
        // Only the application context is captured by the thread, not the calling context.
        val appContext = context.applicationContext
        Thread {
            val saved = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                val bitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
                connection.disconnect()
                // Data that does not decode to a bitmap counts as a failure, and so does a null
                // result from insertImage.
                bitmap != null && MediaStore.Images.Media.insertImage(
                    appContext.contentResolver, bitmap, "share_" + System.currentTimeMillis(), null) != null
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            Handler(Looper.getMainLooper()).post {
                ToastUtil().showToast(if (saved) "图片已保存到相册" else "图片保存失败")
            }
        }.start()
    }
}
