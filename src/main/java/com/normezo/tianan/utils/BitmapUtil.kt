package com.normezo.tianan.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object BitmapUtil {

    /**
     * Writes bitmap to path as a JPEG of at most maxKb kilobytes, lowering the quality step by
     * step (down to 10). A null bitmap writes nothing. Returns whether the file was written.
     */
    fun saveImage(path: String, bitmap: Bitmap?, maxKb: Long): Boolean {
        if (bitmap == null) return false
        val baos = ByteArrayOutputStream()
        var quality = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        while (baos.size() / 1024 > maxKb && quality > 10) {
            baos.reset()
            quality -= 10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        }
        return try {
            FileOutputStream(File(path)).use { it.write(baos.toByteArray()) }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
