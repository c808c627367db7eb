/*
 * OkHttp callback that passes the response to the activity's downLoadForSave. It stores the return
 * value in the shared result ref. It then counts down the latch, so a thread waiting on it can
 * read result.
 */
package com.normezo.tianan.ui.activity.web

import kotlin.jvm.internal.Ref
import java.io.IOException
import java.util.concurrent.CountDownLatch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ExchangeDataCallback(private val jsInterface: WebActivity.JsInterface,
                           private val result: Ref.ObjectRef<String>,
                           private val latch: Ref.ObjectRef<CountDownLatch>) : Callback {

    /**
     * On failure result keeps its earlier value, but the latch is still released so the waiting
     * thread does not block forever.
     */
    override fun onFailure(call: Call, e: IOException) {
        latch.element.countDown()
    }

    override fun onResponse(call: Call, response: Response) {
        result.element = jsInterface.activity.downLoadForSave(response)

        latch.element.countDown()
    }
}
