/*
 * Serializes a map to JSON, keeping nulls, and encrypts it with a fresh getKey result that is
 * stored in AppUtils.KEY and used as both key and IV.
 */
package com.normezo.tianan.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.HashMap

fun getBaoWen(maps: HashMap<String, Any>): String {
    val gson = GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
    return try {
        AppUtils.KEY = AESEncryptT.getKey()!!
        AESEncryptT.aesEncrypt(AppUtils.KEY,gson.toJson(maps), AppUtils.KEY)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }

}
