/*
 * Builds request envelopes: a head map with time, serial number, channel code and the stored
 * user's identity, plus a body map. setHttpBody and getHttpNoBody pass head and body through
 * getBaoWen and send the result under jsonKey next to AppUtils.KEY. Login state and identity are
 * read from SpUtils each time a request is built.
 */
package com.normezo.tianan.mvp.model

import com.normezo.tianan.utils.AppUtils
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.getBaoWen

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

fun getHttpHeadLogin(): HashMap<String, Any> {
    val headMap = HashMap<String, Any>()
    val df = SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())// new Date()为获取当前系统时间
    headMap["tradingTime"] = Date()
    // The serial number is the 17-digit millisecond timestamp followed by a random number from
    // 10000 to 99999, since random()*9+1 lies in [1,10); 22 digits in all.
    headMap["transSerialNumber"] = df + ((Math.random() * 9 + 1) * 10000).toInt()
    headMap["channelCode"] = "YOUR_CHANNEL_CODE"
    // When logged in, the stored phone and customID must not be null, or the !! throws.
    if (SpUtils.instance.getBoolean("userState")) {
        headMap["userCode"] = SpUtils.instance.getString("phone")!!
        headMap["transToken"] = ""
        headMap["customerId"] = SpUtils.instance.getString("customID")!!
    } else {
        headMap["token"] = ""
        headMap["customerId"] = ""
        headMap["userCode"] = ""
    }
    val headLogin = HashMap<String, Any>()
    headLogin["head"] = headMap
    return headLogin
}

fun getHttpHeadLoginToH5(): HashMap<String, Any> {
    val headMap = HashMap<String, Any>()
    val df = SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())// new Date()为获取当前系统时间
    headMap["tradingTime"] = Date()
    headMap["transSerialNumber"] = df + ((Math.random() * 9 + 1) * 10000).toInt()
    headMap["channelCode"] = "YOUR_CHANNEL_CODE"
    if (SpUtils.instance.getBoolean("userState")) {
        headMap["userCode"] = SpUtils.instance.getString("phone")!!
        headMap["transToken"] = ""
        if (SpUtils.instance.getBoolean("userState")) {
            // Unlike getHttpHeadLogin, the logged-in head here carries the stored token as
            // transToken.
            headMap["transToken"] = SpUtils.instance.getString("token")!!
        }
        headMap["customerId"] = SpUtils.instance.getString("customID")!!
    } else {
        headMap["token"] = ""
        headMap["customerId"] = ""
        headMap["userCode"] = ""
        headMap["transToken"] = ""
    }
    val headLogin = HashMap<String, Any>()
    headLogin["head"] = headMap
    return headLogin
}

/**
 * The result holds only jsonKey and key; each call builds a new head, so time and serial number
 * differ per request.
 */
fun setHttpBody(body: Map<String, Any>): HashMap<String, Any> {
    var allMap = HashMap<String, Any>()
    var headLogin = getHttpHeadLogin()
    headLogin["body"] = body
    allMap["jsonKey"] = getBaoWen(headLogin)
    allMap["key"] = AppUtils.KEY
    return allMap
}

fun getHttpHead(): HashMap<String, Any> {
    val headMap = HashMap<String, Any>()
    headMap.put("tradingTime", Date())
    headMap.put("transSerialNumber", "20151029000000001")
    headMap.put("channelCode", "001")
    headMap.put("userCode", "")
    headMap.put("transToken", "")
    val head = HashMap<String, Any>()
    head["head"] = headMap
    return head

}

/**
 * Same envelope shape as setHttpBody with an empty body.
 */
fun getHttpNoBody(): HashMap<String, Any> {
    val body = HashMap<String, Any>()
    val headMap = HashMap<String, Any>()
    val head = getHttpHeadLogin()
    head["body"] = body
    headMap["jsonKey"] = getBaoWen(head)
    headMap["key"] = AppUtils.KEY
    return headMap
}
