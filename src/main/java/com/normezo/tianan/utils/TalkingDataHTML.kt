package com.normezo.tianan.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.webkit.WebView
import com.tendcloud.tenddata.TCAgent

/**
 * The analytics bridge of the H5 pages. A page reports through a link of the form
 * talkingdata://onEvent?id=...&label=..., talkingdata://onPageStart?name=... or
 * talkingdata://onPageEnd?name=...; such a link is handed to TCAgent instead of being loaded.
 */
class TalkingDataHTML private constructor() {

    companion object {
        private val instance = TalkingDataHTML()

        fun getInstance(): TalkingDataHTML = instance
    }

    private var context: Context? = null
    private var lastPage: String? = null

    /** True when url was an analytics call (and has been reported); false for any other url. */
    fun execute(activity: Activity, url: String, webView: WebView?): Boolean {
        val uri = Uri.parse(url)
        if (uri.scheme != "talkingdata") return false
        context = activity.applicationContext
        when (uri.host) {
            "onEvent" -> {
                val id = uri.getQueryParameter("id") ?: return true
                val label = uri.getQueryParameter("label")
                if (label == null) TCAgent.onEvent(activity, id) else TCAgent.onEvent(activity, id, label, null)
            }
            "onPageStart" -> {
                val name = uri.getQueryParameter("name") ?: return true
                TCAgent.onPageStart(activity, name)
                lastPage = name
            }
            "onPageEnd" -> {
                val name = uri.getQueryParameter("name") ?: return true
                TCAgent.onPageEnd(activity, name)
                if (name == lastPage) lastPage = null
            }
        }
        return true
    }

    /** Ends the page view that the last H5 page started and has not ended (the WebView is leaving). */
    fun attachLastPageEndEvent() {
        val page = lastPage ?: return
        TCAgent.onPageEnd(context, page)
        lastPage = null
    }
}
