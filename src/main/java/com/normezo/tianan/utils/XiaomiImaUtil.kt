package com.normezo.tianan.utils

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

object XiaomiImaUtil {

    /**
     * The picked picture's Uri. Some galleries (Xiaomi's) answer with a file:// Uri; it is turned
     * into the content:// Uri of the same picture in the media store when there is one.
     */
    fun geturi(intent: Intent?, context: Context): Uri? {
        val uri = intent?.data ?: return null
        if (uri.scheme != "file") return uri
        val path = uri.path ?: return uri
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.ImageColumns._ID),
            MediaStore.Images.ImageColumns.DATA + "=?",
            arrayOf(path), null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))
            }
        }
        return uri
    }
}
