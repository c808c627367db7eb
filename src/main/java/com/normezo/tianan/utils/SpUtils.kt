package com.normezo.tianan.utils

import android.content.Context
import android.content.SharedPreferences
import com.normezo.tianan.base.MyApplication

/**
 * The app's settings, all in one SharedPreferences file. A string that was never stored reads as
 * "" (callers compare with "" to mean "unset").
 */
class SpUtils private constructor() {

    companion object {
        private const val FILE_NAME = "tianan_config"

        @JvmField
        val instance = SpUtils()

        @JvmStatic
        fun getInstance(): SpUtils = instance
    }

    private val sp: SharedPreferences
        get() = MyApplication.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmOverloads
    fun getString(key: String, def: String = ""): String? = sp.getString(key, def)

    fun putString(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    @JvmOverloads
    fun getBoolean(key: String, def: Boolean = false): Boolean = sp.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }

    /** The comma-separated list stored under key; empty when none is stored. */
    fun getWheelArrayList(key: String): ArrayList<String> {
        val value = getString(key)
        return if (value.isNullOrEmpty()) ArrayList() else ArrayList(value.split(","))
    }
}
