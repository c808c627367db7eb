/*
 * Callbacks for a download: onProgress with total and process, onCompleted, onError.
 */
package com.normezo.tianan.listener

interface OnDownloadZipListener {
    fun onCompleted()
    fun onError()
    fun onProgress(total: Int, process: Int)
}
