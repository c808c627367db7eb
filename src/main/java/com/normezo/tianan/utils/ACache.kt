package com.normezo.tianan.utils

import android.content.Context
import com.normezo.tianan.base.MyApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * On-disk object cache under the app's cache directory, kept for offline starts. There is one
 * store per directory, so ACache.get(activity) and MyApplication.aCache are the same store.
 */
class ACache private constructor(private val dir: File) {

    companion object {
        private val stores = HashMap<String, ACache>()

        /** A null context uses the application's. */
        @JvmStatic
        fun get(ctx: Context?): ACache {
            val context = ctx ?: MyApplication.context
            val dir = File(context.cacheDir, "ACache")
            synchronized(stores) {
                return stores.getOrPut(dir.absolutePath) { ACache(dir) }
            }
        }
    }

    private fun file(key: String) = File(dir, key.hashCode().toString())

    /** Stores value under key. A value that cannot be serialized leaves no entry. */
    fun put(key: String, value: Serializable) {
        dir.mkdirs()
        val file = file(key)
        try {
            ObjectOutputStream(FileOutputStream(file)).use { it.writeObject(value) }
        } catch (e: Exception) {
            e.printStackTrace()
            file.delete()
        }
    }

    /** The object stored under key, or null when there is none or it cannot be read. */
    fun getAsObject(key: String): Any? {
        val file = file(key)
        if (!file.exists()) return null
        return try {
            ObjectInputStream(FileInputStream(file)).use { it.readObject() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * True when an entry is stored under key; the callers then restore it instead of waiting for
     * the network.
     */
    fun isDue(key: String): Boolean = file(key).exists()

    fun clear() {
        dir.listFiles()?.forEach { it.delete() }
    }
}
