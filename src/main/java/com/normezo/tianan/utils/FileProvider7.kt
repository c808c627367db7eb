package com.normezo.tianan.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import com.normezo.tianan.base.MyApplication
import java.io.File

object FileProvider7 {
    private const val AUTHORITY = "com.normezo.tianan.fileProvider"

    /** A content:// Uri through the app's FileProvider from API 24 on, a file:// Uri before. */
    fun getUriForFile(context: Context?, file: File): Uri? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context ?: MyApplication.context, AUTHORITY, file)
        } else {
            Uri.fromFile(file)
        }
    }
}
