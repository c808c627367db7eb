/*
 * Downloads a zip with FileDownloader, checks for a cached zip, unpacks archives with zt-zip and
 * clears files under external storage. downZipFile passes completion, error and progress events on
 * to an OnDownloadZipListener. ZIP_PATH and OUT_PATH are the same folder, so clearZip and
 * clearOutputDir act on one directory.
 */
package com.normezo.tianan.utils

import android.os.Environment
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.normezo.tianan.listener.OnDownloadZipListener
import java.io.File
import org.zeroturnaround.zip.ZipUtil

class ZipUtils {
    val TEST_ZIP_URL = "用于测试的zip下载地址，自行完善"
    val ZIP_PATH = "/TianAn"
    val OUT_PATH = "/TianAn"

    fun unPage(zipPath: String,outPath: String){
        val zip = File(zipPath)
        val out = File(outPath)
        ZipUtil.unpack(zip,out)
    }

    /**
     * True only when the cache directory and the named file inside it both exist; a missing
     * directory gives false without checking the file.
     */
    fun containsZipFile(zipCachePath:String,zipName:String):Boolean{
        return when(File(zipCachePath).exists()){
            true -> {
                when(File("$zipCachePath/$zipName").exists()){
                    true -> true
                    false -> false
                }
            }
            false -> false
        }
    }

    fun downZipFile(url:String,zipPath:String,onListener:OnDownloadZipListener){
        val task = FileDownloader.getImpl().create(url)
                .setPath(zipPath)
                .setForceReDownload(false)
        task.listener = object : FileDownloadListener() {
            override fun warn(task: BaseDownloadTask?) {
            }

            override fun completed(task: BaseDownloadTask?) {
                onListener.onCompleted()
            }

            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            }

            override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                onListener.onError()
            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                // The listener receives the total first and the bytes so far second, e.g. (1000,
                // 250) at a quarter done.
                onListener.onProgress(totalBytes,soFarBytes)
            }

        }
        task.start()
    }

    fun clearZip(){
        val zipFile = File(Environment.getExternalStorageDirectory(),ZIP_PATH)
        if (zipFile.exists()){
            // For a directory, delete() succeeds only when it is empty, and its result is not
            // checked.
            zipFile.delete()
        }
    }

    fun clearOutputDir(){
        val outFileDir = File(Environment.getExternalStorageDirectory(),OUT_PATH)
        // listFiles() returns null when the directory is missing, which isNullOrEmpty covers.
        val files = outFileDir.listFiles()
        if (outFileDir.exists() && !files.isNullOrEmpty()){
            files.forEach {
                // Only direct children are removed, and a non-empty subdirectory stays in place.
                it.delete()
            }
        }
    }
}
