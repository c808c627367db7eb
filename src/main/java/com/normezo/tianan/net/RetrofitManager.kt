package com.normezo.tianan.net

import cn.jpush.android.api.JPushInterface

import com.normezo.tianan.api.ApiService
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.event.MainStateEvent
import com.normezo.tianan.utils.SpUtils

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okio.Buffer

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import java.io.EOFException
import java.nio.charset.Charset

object RetrofitManager {

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor(MyInterceptor()).build()
    }

    private var apiService: ApiService? = null
    private var serviceBaseUrl: String? = null

    /**
     * The server's API at UrlConstant.BASE_URL. The setting is read here, so the service is built
     * again when it has been pointed elsewhere.
     */
    val service: ApiService
        @Synchronized get() {
            val baseUrl = UrlConstant.BASE_URL
            var current = apiService
            if (current == null || baseUrl != serviceBaseUrl) {
                current = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService::class.java)
                apiService = current
                serviceBaseUrl = baseUrl
            }
            return current!!
        }

    /** The client of service, with the same headers and the same token check. */
    fun getHttpClient(): OkHttpClient = client

    /** Logs the user out on this device: the push alias and the stored login state go. */
    fun clearUserInfo() {
        try {
            JPushInterface.deleteAlias(MyApplication.context, SpUtils.getInstance().getString("customID")!!.toInt())
        } catch (e: Exception) {
        }
        val sp = SpUtils.getInstance()
        sp.remove("userState")
        sp.remove("phone")
        sp.remove("customID")
        sp.remove("userAuth")
        sp.remove("active")
    }

    /**
     * Every request carries the headers "token" (the stored login token) and "channelCode". An
     * answer whose statusMessage is UrlConstant.MSG means the token is no longer valid: the main
     * screen is told with MainStateEvent(2), once for each token.
     */
    class MyInterceptor : Interceptor {

        companion object {
            // Left with the Java call's type, because a reader assigns a nullable charset to a
            // variable that starts out as this one.
            @JvmField
            val UTF8 = Charset.forName("UTF-8")

            /** The token already reported as invalid. */
            private var reportedToken: String? = null

            /** True when buffer looks like text: its first 16 code points are no control characters. */
            fun isPlaintext(buffer: Buffer): Boolean {
                try {
                    val prefix = Buffer()
                    val byteCount = if (buffer.size() < 64) buffer.size() else 64
                    buffer.copyTo(prefix, 0, byteCount)
                    for (i in 0 until 16) {
                        if (prefix.exhausted()) break
                        val codePoint = prefix.readUtf8CodePoint()
                        if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                            return false
                        }
                    }
                    return true
                } catch (e: EOFException) {
                    return false
                }
            }
        }

        override fun intercept(chain: Interceptor.Chain): Response {
            val token = SpUtils.getInstance().getString("token") ?: ""
            val request = chain.request().newBuilder()
                .header("token", token)
                .header("channelCode", "YOUR_CHANNEL_CODE")
                .build()
            val response = chain.proceed(request)
            if (UrlConstant.MSG == statusMessage(response) && token != reportedToken) {
                reportedToken = token
                EventBus.getDefault().post(MainStateEvent(2))
            }
            return response
        }

        /** The statusMessage of a JSON answer, read without consuming the body; null otherwise. */
        private fun statusMessage(response: Response): String? {
            val body = response.body() ?: return null
            return try {
                val source = body.source()
                source.request(Long.MAX_VALUE)
                val buffer = source.buffer()
                if (!isPlaintext(buffer)) return null
                val charset = body.contentType()?.charset(UTF8) ?: UTF8
                JSONObject(buffer.clone().readString(charset)).optString("statusMessage", null)
            } catch (e: Exception) {
                null
            }
        }
    }
}
