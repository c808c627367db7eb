package com.normezo.tianan.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads urls[i] to filesDir/names[i].png on a worker thread, then sends message 0 to handler,
 * whether or not every download worked.
 */
class upLoadUtil(
    private val context: Context,
    private val urls: ArrayList<String>,
    private val names: ArrayList<String>,
    private val handler: Handler
) {

    fun donwloadImg() {
        val dir = context.filesDir
        val urlList = ArrayList(urls)
        val nameList = ArrayList(names)
        Thread {
            for (i in urlList.indices) {
                if (i >= nameList.size) break
                val file = File(dir, nameList[i] + ".png")
                try {
                    val connection = URL(urlList[i]).openConnection() as HttpURLConnection
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                        connection.inputStream.use { input ->
                            FileOutputStream(file).use { input.copyTo(it) }
                        }
                    }
                    connection.disconnect()
                } catch (e: Exception) {
                    e.printStackTrace()
                    file.delete()
                }
            }
            handler.sendEmptyMessage(0)
        }.start()
    }

    companion object {

        /** Deletes the files under path, and path itself when deleteThisPath is true. */
        fun deleteFolderFile(path: String, deleteThisPath: Boolean) {
            val file = File(path)
            if (!file.exists()) return
            if (file.isDirectory) {
                file.listFiles()?.forEach { deleteFolderFile(it.absolutePath, true) }
            }
            if (deleteThisPath) file.delete()
        }

        /** The picture at path, decoded at a reduced size (at most about 480x800). */
        fun getSmallBitmap(path: String): Bitmap? {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            var sampleSize = 1
            while (options.outWidth / (sampleSize * 2) >= 480 && options.outHeight / (sampleSize * 2) >= 800) {
                sampleSize *= 2
            }
            options.inSampleSize = sampleSize
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeFile(path, options)
        }

        /** The bitmap as JPEG (quality 40) in Base64 on one line; "" for no bitmap. */
        fun bitmapToString(bitmap: Bitmap?): String {
            if (bitmap == null) return ""
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos)
            return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
        }
    }
}
