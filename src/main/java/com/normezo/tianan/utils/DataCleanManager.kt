/*
 * Measures and empties the app's cache. The total is the recursive byte size of the internal cache
 * directory plus, when external storage is mounted, the external cache directory, formatted as a
 * K/M/GB/TB string. Clearing deletes those same directories depth-first and also clears the given
 * ACache.
 */
package com.normezo.tianan.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

/**
 * 获取缓存目录下所有文件的大小
 */
fun getTotalCacheSize(context: Context): String {
    var cacheSize = getFolderSize(context.cacheDir)
    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        val externalCacheDir = context.externalCacheDir
        cacheSize += getFolderSize(externalCacheDir)
    }

    return getFormatSize(cacheSize.toDouble())
}
fun clearAllCache(context: Context,cache: ACache) {
    deleteDir(context.cacheDir)
    cache.clear()
    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)
        deleteDir(context.externalCacheDir)
}

/**
 * Deletes children before the directory itself, because File.delete fails on a non-empty
 * directory. It stops at the first failed deletion and returns false, which clearAllCache ignores,
 * so a partial clear goes unreported.
 */
private fun deleteDir(dir: File?): Boolean {
    if (dir != null && dir.isDirectory) {
        val children = dir.list()
        for (i in children.indices) {
            val success = deleteDir(File(dir, children[i]))
            if (!success)
                return false
        }
    }
    return dir!!.delete()
}
/** 获取指定文件大小
 * @return 文件大小
 */
fun getFolderSize(file: File): Long {
    var size: Long = 0
    try {
        // listFiles returns null for a plain file or an unreadable path, and iterating that
        // throws; the catch then returns the size summed so far, which is 0 for a plain file.
        val fileList = file.listFiles()
        for (aFileList in fileList) {
            // 如果下面还有文件
            if (aFileList.isDirectory) {
                size = size + getFolderSize(aFileList)
            } else {
                size = size + aFileList.length()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return size
}
fun getFormatSize(size: Double): String {
    // Divides by 1024 per unit and rounds half-up to two decimals: 1536 bytes gives "1.50K",
    // 1572864 gives "1.50M", and anything under 1024 bytes gives "0K".
    val kiloByte = size / 1024
    if (kiloByte < 1) {
        return "0K"
    }
    val megaByte = kiloByte / 1024
    if (megaByte < 1) {
        // Building from Double.toString makes the BigDecimal hold the short decimal form of the
        // double rather than its full binary expansion before rounding.
        val result1 = BigDecimal(java.lang.Double.toString(kiloByte))
        return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "K"
    }
    val gigaByte = megaByte / 1024
    if (gigaByte < 1) {
        val result2 = BigDecimal(java.lang.Double.toString(megaByte))
        return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "M"
    }
    val teraBytes = gigaByte / 1024
    if (teraBytes < 1) {
        val result3 = BigDecimal(java.lang.Double.toString(gigaByte))
        return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB"
    }
    val result4 = BigDecimal(teraBytes)
    return (result4.setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "TB")
}
