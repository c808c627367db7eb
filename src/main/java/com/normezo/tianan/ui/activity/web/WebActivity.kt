/*
 * Hosts an H5 page in a WebView and links it to native features: the page calls JsInterface
 * methods as window.android.*, and native code calls back into the page through javascript: URLs
 * built from mLeft, mRight or backLast. MyWebViewClient sees each navigation first. It passes
 * phone, payment and intent URLs to other apps and sets closeOnBack, which decides whether Back
 * closes the activity or asks the page to go back. File chooser requests store a ValueCallback,
 * open a picker, camera or recorder, and onActivityResult answers that callback by request code.
 * Bridge calls that hand out data or location only serve pages that pass isOwnHost, and the
 * blocking ones hold the JavaBridge thread on a CountDownLatch until a callback replies.
 */
package com.normezo.tianan.ui.activity.web

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.provider.MediaStore
import android.support.v4.content.LocalBroadcastManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow

import cn.sharesdk.onekeyshare.OnekeyShare

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.gyf.barlibrary.ImmersionBar
import com.othershe.nicedialog.NiceDialog
import com.sensetime.liveness.motion.MotionLivenessActivity
import com.normezo.tianan.MainActivity
import com.normezo.tianan.R
import com.normezo.tianan.api.H5Constant
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.H5Head
import com.normezo.tianan.bean.ShareContent
import com.normezo.tianan.bean.event.MainStateEvent
import com.normezo.tianan.mvp.model.WebViewModel
import com.normezo.tianan.mvp.model.getHttpHeadLogin
import com.normezo.tianan.mvp.model.getHttpHeadLoginToH5
import com.normezo.tianan.mvp.model.setHttpBody
import com.normezo.tianan.net.RetrofitManager
import com.normezo.tianan.ui.activity.BaiduMapActivity
import com.normezo.tianan.ui.activity.LoginActivity
import com.normezo.tianan.ui.activity.SetGesturePasswordActivity
import com.normezo.tianan.utils.AppUtils
import com.normezo.tianan.utils.DownLoadUtils
import com.normezo.tianan.utils.FileProvider7
import com.normezo.tianan.utils.NetStateUtils
import com.normezo.tianan.utils.RSAUtil
import com.normezo.tianan.utils.RuntimeRationale
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.TalkingDataHTML
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.utils.XiaomiImaUtil
import com.normezo.tianan.utils.closeSoftKeyBoard
import com.normezo.tianan.utils.getBaoWen
import com.normezo.tianan.utils.upLoadUtil
import com.normezo.tianan.utils.webSet
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import io.reactivex.disposables.CompositeDisposable

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.UnsupportedCharsetException
import java.util.concurrent.CountDownLatch

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_web.*

import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.http.HttpHeaders

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class WebActivity : BaseActivity() {
    override fun start() {}
    override fun layoutId(): Int = R.layout.activity_web

    /**
     * Set on every shouldOverrideUrlLoading call from whether the URL contains "face-recognition".
     * The chooser callbacks read it to open the video recorder instead of the picture dialog.
     */
    var isVideo = false
    /**
     * Once true, Back and the back button finish the activity instead of calling into the page.
     * Every write in this class sets it to true, so it never returns to false while the activity
     * lives.
     */
    private var closeOnBack = false
    /**
     * Names of page functions called as window.<name>(): mLeft by the back handlers and mRight by
     * the right title controls. An empty mLeft falls back to window.backLast().
     */
    var mLeft: String? = null
    var mRight: String? = null

    internal var immersionBar: ImmersionBar? = null

    private var compositeDisposable = CompositeDisposable()
    /**
     * Read by ShareClickListener when a popup button is tapped. share_flag "0" shares with an
     * image URL, "1" downloads the image first, and any other value does nothing.
     */
    var share_title: String = ""
    var share_content: String = ""
    var share_url: String = ""
    var share_flag: String = ""
    var share_imgurl: String = ""

    private var from: String? = ""
    private val model: WebViewModel by lazy { WebViewModel() }
    private var TAG: String = "WebActivity"
    private var intentFilter = IntentFilter()
    /**
     * Content URI of h5.jpg in the external cache, created in initData. Camera captures are
     * written to it, and it is handed back to the page as the chosen file. It stays null if the
     * file can't be created.
     */
    private var cropImageUri: Uri? = null
    /**
     * Pending single-Uri chooser callback from the openFileChooser overloads. onActivityResult
     * answers it and then clears it, and it is checked before mUploadCallbackAboveL.
     */
    var mUploadMessage: ValueCallback<Uri>? = null
    /**
     * Pending array callback from onShowFileChooser. It is answered with an array or with null,
     * then cleared.
     */
    var mUploadCallbackAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Bridge methods run off the main thread and send their UI work here as messages. The what
     * values used in this class are 0 (goBack), 1 (setHeader), 2 (showSharePop), 3 (takeCamera)
     * and 4 (convert).
     */
    internal var mHandler = WebActivityHandler(this)
    private var popView: View? = null
    private var popupWindow: PopupWindow? = null
    private var idNo = ""
    private var realName = ""
    private var mH5Head: HashMap<String, Any>? = null
    //页面地址，主线程写入，JavaBridge 线程读取
    @Volatile private var pageUrl: String? = null
    //应用打开的页面地址
    private var appUrl: String? = null

    /**
     * Sets the translucent status bar flag so the layout draws under the status bar. If
     * NetStateUtils reports no connection, multipleStatusView switches to its no-network view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        if (!NetStateUtils.isNetworkConnected(this)) {
            multipleStatusView.showNoNetwork()
        }


    }

    /**
     * Creates an empty h5.jpg in the external cache if it is missing and exposes it through
     * FileProvider7 as cropImageUri. That URI is the output target for camera captures in
     * applyPer, and convert reads the same file back. On IOException the URI stays null, but the
     * login head is still loaded.
     */
    override fun initData() {
        var file = File(externalCacheDir, "h5.jpg")
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
            cropImageUri = FileProvider7.getUriForFile(this@WebActivity, file)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        mH5Head = getHttpHeadLogin()
    }

    /**
     * Called after a capture with request code 3. It shrinks h5.jpg through
     * upLoadUtil.getSmallBitmap, turns it into a string with bitmapToString, and posts that string
     * to mHandler as message 4 in obj. It runs on the caller's thread, which is the main thread
     * when called from onActivityResult.
     */
    fun convert() {
        val thread = Thread()
        val bitmap = upLoadUtil.getSmallBitmap(File(externalCacheDir, "h5.jpg").getPath())
        val base64Result = upLoadUtil.bitmapToString(bitmap)
        val msg = Message()
        msg.what = 4
        msg.obj = base64Result
        mHandler.sendMessage(msg)
    }

    /**
     * Sets up the WebView before the first load. The clients and the "android" bridge must be in
     * place before loadUrl, so the first page can already call window.android.* and its
     * navigations go through MyWebViewClient.
     */
    override fun initView() {
        // Remote debugging of WebView content exists only from KITKAT on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        initPop()
        //改变状态栏的颜色
        immersionBar = ImmersionBar.with(this)
        from = intent.getStringExtra("from")

        // webSet applies shared settings, and the lines after it force JavaScript, wide viewport,
        // script-opened windows and geolocation on.
        webSet(webView)
        webView.webChromeClient = MyWebChromeClient()
        webView.webViewClient = MyWebViewClient()
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setGeolocationEnabled(true)
        // Each JsInterface method marked @JavascriptInterface becomes callable from the page as
        // window.android.name(...).
        webView.addJavascriptInterface(JsInterface(), "android")
        webView.setOnTouchListener(InitViewTouchListener())
        //传入值
        val url = intent.getStringExtra("urlH5")
        // onPageStarted overwrites pageUrl with the current page. appUrl keeps this first URL, so
        // isOwnHost also accepts its host later.
        pageUrl = url
        appUrl = url
        val leftcloseflag = intent.getStringExtra("leftcloseflag")
        val outurltitle = intent.getStringExtra("outurltitle")
        // A leftcloseflag of "8" replaces the back controls with a tinted close button, uses
        // outurltitle as the title, and makes Back close the activity.
        if ("8".equals(leftcloseflag)) {
            back_icon.visibility = View.GONE
            back.visibility = View.GONE
            tvTitle.text = outurltitle
            closeAll.visibility = View.VISIBLE
            closeAll.setColorFilter(Color.parseColor("#1E90FF"))
            closeOnBack = true
        }

        // Any start URL containing "html" makes Back close the activity rather than call the page.
        if (url != null) {
            if (url.contains("html")) {
                closeOnBack = true
            }
        }

        if (url!!.isEmpty()) {
            webView.loadUrl("链接地址错误")
            closeOnBack = true
        } else {
            if (url.contains("http")) {
                webView.loadUrl(intent.getStringExtra("urlH5"))
            } else {
                webView.loadUrl("http://" + intent.getStringExtra("urlH5"))
            }

        }

        //接收推送消息
        var push: String? = intent.getStringExtra("push")
        var pushSingleH5 = intent.getStringExtra("msgList")
        // For push and message-list launches, these branches set the title and load the same URL
        // again.
        if (push != null && push.equals("push")) {
            tvTitle.text = "消息详情"
            webView.loadUrl(url)
        } else if (pushSingleH5 != null && pushSingleH5.equals("list")) {
            tvTitle.text = "消息中心"
            webView.loadUrl(url)
            AppUtils.isMsg = true
        }

        // Same decision chain as onKeyDown. A launch from "ad" goes to MainActivity; if getAPNType
        // returns 0 the activity closes; on the two titled pages the WebView history is used.
        // Otherwise closeOnBack closes the activity, or the page's own back function is called.
        back.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                if ("ad".equals(from)) {
                    startActivity(Intent(this@WebActivity, MainActivity::class.java))
                    this@WebActivity.finish()
                    return
                }

                if (NetStateUtils.getAPNType(this@WebActivity) != 0) {
                    // For these two titles the WebView's own history is used instead of the page's
                    // back function, and closeOnBack is ignored.
                    if (!tvTitle.text.equals("积分商城") && !tvTitle.text.equals("保单查询")) {
                        if (closeOnBack) {
                            this@WebActivity.finish()
                            return
                        }
                        // The page decides how to go back: window.backLast() by default, or the
                        // function named by mLeft.
                        if (mLeft.isNullOrEmpty()) {
                            webView.loadUrl("javascript:window.backLast()")
                        } else {
                            webView.loadUrl("javascript:window." + mLeft + "()")
                        }
                    } else {
                        if (webView.canGoBack()) {
                            webView.goBack()
                        } else {
                            this@WebActivity.finish()
                        }
                    }
                } else {
                    this@WebActivity.finish()
                }
            }
        })
        // Both right-side controls call the page function named by mRight.
        ivRight.setOnClickListener {
            webView.loadUrl("javascript:window." + mRight + "()")
        }
        tvRight.setOnClickListener {
            webView.loadUrl("javascript:window." + mRight + "()")
        }
        closeAll.setOnClickListener {
            this@WebActivity.finish()
        }

        // The share popup buttons are wired here, so initPop must run first or popView would be
        // null. All three buttons share one listener class, which tells them apart by view id.
        var wx_share = popView!!.findViewById<View>(R.id.wx_share)
        var firend_share = popView!!.findViewById<View>(R.id.firend_share)
        var keep_share = popView!!.findViewById<View>(R.id.keep_share)
        val share_cancel = popView!!.findViewById<View>(R.id.share_pop_above)
        wx_share.setOnClickListener(ShareClickListener())
        firend_share.setOnClickListener(ShareClickListener())
        keep_share.setOnClickListener(ShareClickListener())
        share_cancel.setOnClickListener {
            popupWindow!!.dismiss()
        }
    }

    /**
     * Encodes a bitmap as PNG bytes; PNG is lossless, so the quality value 100 does not change the
     * output. A null bitmap gives null.
     */
    private fun Bitmap2Bytes(bm: Bitmap?): ByteArray? {
        if (bm == null) {
            return null
        }
        val baos = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos)
        return baos.toByteArray()
    }

    /**
     * Builds the share popup once, at full screen width and height so it covers the page. Tapping
     * the share_pop_above view or touching outside dismisses it.
     */
    private fun initPop() {
        popView = View.inflate(MyApplication.context, R.layout.share_pop_mine, null)
        val screenHeight = getScreenHeight()
        popupWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight)
        popupWindow!!.isTouchable = true
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.animationStyle = R.style.pop_shop_anim
    }

    /**
     * Height in pixels of the default display, read through the application context and used as
     * the popup height.
     */
    private fun getScreenHeight(): Int {
        val wm = MyApplication.context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    /**
     * A page whose URL contains "findPayResultPayment" is reloaded each time the activity resumes,
     * so it shows fresh content when the user comes back from another app.
     */
    override fun onResume() {
        super.onResume()
        val url = webView.url
        if (url != null && url.contains("findPayResultPayment")) {
            webView.reload()
        }
    }

    /**
     * Builds a new OnekeyShare from the share_* fields and picks the target from the tapped
     * button. keep_share, firend_share and wx_share each map to one platform name.
     */
    inner class ShareClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val oks = OnekeyShare()
            oks.disableSSOWhenAuthorize()
            // Flag "0" passes the image by URL and shows the share at once.
            if ("0".equals(share_flag)) {
                oks.setTitle(share_title)
                oks.setText(share_content)
                oks.setImageUrl(share_imgurl)
                oks.setUrl(share_url)
                when {
                    v!!.id == R.id.keep_share -> {
                        oks.setPlatform("WechatFavorite")
                    }
                    v.id == R.id.firend_share -> {
                        oks.setPlatform("WechatMoments")
                    }
                    v.id == R.id.wx_share -> {
                        oks.setPlatform("Wechat")
                    }
                }
                oks.show(MyApplication.context)
                popupWindow!!.dismiss()
            } else if ("1".equals(share_flag)) {
                val thread = Thread {
                    oks.setImageData(BitmapFactory.decodeStream(URL(share_imgurl).openStream()))
                    runOnUiThread { oks.show(MyApplication.context) }
                }
                when {
                    v!!.id == R.id.keep_share -> {
                        oks.setPlatform("WechatFavorite")
                    }
                    v.id == R.id.firend_share -> {
                        oks.setPlatform("WechatMoments")
                    }
                    v.id == R.id.wx_share -> {
                        oks.setPlatform("Wechat")
                    }
                }
                thread.start()
                popupWindow!!.dismiss()
            }
        }
    }

    /**
     * Handles page-level UI requests: geolocation prompts, file choosing and load progress.
     */
    private inner class MyWebChromeClient : WebChromeClient() {
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            return super.onJsAlert(view, url, message, result)
        }

        /**
         * Grants geolocation without asking only when isOwnHost(origin) holds. The answer is never
         * retained (retain is false), so the origin is checked again on each request.
         */
        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            callback?.invoke(origin, isOwnHost(origin), false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        /**
         * Returns true to tell WebView the app will answer the chooser, and stores the callback
         * for onActivityResult. Example: after navigating to a URL containing "face-recognition",
         * isVideo is true and the recorder opens instead of the picture dialog.
         */
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
            if (isVideo) {
                recordVideo()
            } else {
                openPic()
            }

            mUploadCallbackAboveL = filePathCallback
            return true
        }

        /**
         * Older WebView versions call these openFileChooser overloads by name. Each does the same
         * as onShowFileChooser but stores a single-Uri callback.
         */
        fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
            if (isVideo) {
                recordVideo()
            } else {
                openPic()
            }
            mUploadMessage = uploadMsg
        }

        fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
            if (isVideo) {
                recordVideo()
            } else {
                openPic()
            }
            mUploadMessage = uploadMsg
        }

        override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String,
                                     capture: String) {
            if (isVideo) {
                recordVideo()
            } else {
                openPic()
            }
            mUploadMessage = uploadMsg
        }

        /**
         * Progress runs from 0 to 100. At 100 the bar is hidden; below that it is shown with the
         * current value.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            Log.e("newProgress", newProgress.toString())
            if (newProgress == 100) {
                myProgressBar.visibility = View.GONE//加载完网页进度条消失
            } else {
                myProgressBar.progress = newProgress//设置进度值
                myProgressBar.visibility = View.VISIBLE//开始加载网页时显示进度条
            }
        }

    }

    /**
     * Returns a response body as text without consuming it: the whole source is buffered and a
     * clone of the buffer is read. It returns "" when there is no body, the body is encoded, the
     * charset is unsupported, the bytes don't look like text, or the length is 0. An unknown
     * length (-1) still reads the text.
     */
    fun downLoadForSave(response: Response?): String {
        val body = response?.body()
        val contentLength = body?.contentLength()
        if (!HttpHeaders.hasBody(response)) {
            return ""
        }
        if (bodyEncoded(response!!.headers())) {
            return ""
        }
        val source = body?.source()
        // Requesting Long.MAX_VALUE bytes makes the source read to the end, so the buffer holds
        // the full body.
        source?.request(Long.MAX_VALUE)
        val buffer = source?.buffer()
        // The charset defaults to UTF8 and is replaced by the one named in Content-Type when
        // present. An unsupported name ends the read with "".
        var charset = RetrofitManager.MyInterceptor.UTF8
        val contentType = body?.contentType()
        if (contentType != null) {
            try {
                charset = contentType.charset(RetrofitManager.MyInterceptor.UTF8)
            } catch (e: UnsupportedCharsetException) {
                return ""
            }
        }
        if (RetrofitManager.MyInterceptor.isPlaintext(buffer!!)) {
            return if (contentLength != 0L) buffer.clone().readString(charset) else ""
        } else {
            return ""
        }
    }

    /**
     * Any Content-Encoding other than identity counts as encoded, compared ignoring case. "gzip"
     * gives true; "IDENTITY" or a missing header gives false.
     */
    private fun bodyEncoded(headers: Headers): Boolean {
        val contentEncoding = headers.get("Content-Encoding")
        return contentEncoding != null && !contentEncoding.equals("identity", true)
    }

    /**
     * Routes navigation: it updates pageUrl, marks pages that should close on Back, serves one
     * script from the bundled assets, and hands special URLs to other apps.
     */
    private inner class MyWebViewClient : WebViewClient() {

        /**
         * Every SSL error cancels the load, so no page with a certificate error is shown.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            handler?.cancel()
        }

        /**
         * Runs on each page start, so pageUrl names the page whose scripts call the bridge next. A
         * page that is blank, contains "baidu", or contains neither "testow" nor "portal.insurer"
         * makes Back close the activity from then on.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            pageUrl = url
            if (url.isNullOrEmpty() || url == "about:blank" || url.contains("baidu") || (!url.contains("testow") && !url.contains("portal.insurer"))) {
                closeOnBack = true
            }
        }

        /**
         * From LOLLIPOP on, requests arrive as WebResourceRequest, and a URL matching the vendor
         * script name is served from the app's assets. Anything else falls through to the
         * URL-string overload, which repeats the check. If the asset can't be opened, the
         * exception is logged and the network copy is used.
         */
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            //用本地资源替换 vendor 脚本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.e("request!!.url", request!!.url.toString())
                val url = request.url.toString()
                if (url.contains("vendor.f2304ecf4fcc1b038414.js")) {
                    try {
                        return WebResourceResponse("application/x-javascript", "utf-8", assets.open("vendor.f2304ecf4fcc1b038414.js"))
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            return shouldInterceptRequest(view, request!!.url.toString())
        }

        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            Log.e("request!!.url", url.toString())
            if (url.toString().contains("vendor.f2304ecf4fcc1b038414.js")) {
                try {
                    return WebResourceResponse("application/x-javascript", "utf-8", assets.open("vendor.f2304ecf4fcc1b038414.js"))
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // null lets WebView load the resource from the network as usual.
            return null
        }

        /**
         * The order matters. TalkingDataHTML sees the URL first and consumes it when it returns
         * true. Then tel:, the pay scheme and startapp URLs are handed to other apps and return
         * true so WebView does not load them. Anything else loads normally.
         */
        override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {
            isVideo = request?.url.toString().contains("face-recognition")
            if (TalkingDataHTML.getInstance().execute(this@WebActivity, request!!.url.toString(), webView))
                return true
            val url = request.url.toString()
            // The number is the part after the first colon: "tel:123" splits into ["tel", "123"],
            // and dialPhone gets "123". A failure is swallowed, but the URL is still consumed.
            if (url.contains("tel:")) {
                try {
                    val split = request.url.toString().split(":")
                    dialPhone(split[1])
                } catch (e: Exception) {

                }
                return true
            }
            //微信支付
            if ((request.url.toString().startsWith("weixin://wap/pay?"))) {
                // Opened by whichever installed app handles the URL. If none does, the exception
                // from startActivity is swallowed and nothing happens.
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(request.url.toString())
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                }
                return true
            }
            //支付宝
            if (request.url.toString().contains("platformapi/startapp")) {
                // Parsed as an intent: URI. Clearing the component and adding CATEGORY_BROWSABLE
                // stops the page from targeting a specific activity, so only activities that
                // accept browsable intents can receive it.
                try {
                    val intent1 = Intent.parseUri(request.url.toString(), Intent.URI_INTENT_SCHEME)
                    intent1.setComponent(null)
                    intent1.addCategory(Intent.CATEGORY_BROWSABLE)
                    startActivity(intent1)
                } catch (e: Exception) {
                }
                return true
            }

            return super.shouldOverrideUrlLoading(webView, request)
        }

        /**
         * String-URL form of the method above, with the same checks in the same order.
         */
        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
            isVideo = url!!.contains("face-recognition")

            if (TalkingDataHTML.getInstance().execute(this@WebActivity, url, webView))
                return true

            if (url.toString().contains("tel:")) {
                try {
                    val split = url.toString().split(":")
                    dialPhone(split[1])
                } catch (e: Exception) {

                }
                return true
            }
            //微信支付
            if ((url.toString().startsWith("weixin://wap/pay?"))) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                }
                return true
            }
            //支付宝
            if (url.toString().contains("platformapi/startapp")) {
                try {
                    val intent1 = Intent.parseUri(url.toString(), Intent.URI_INTENT_SCHEME)
                    intent1.setComponent(null)
                    intent1.addCategory(Intent.CATEGORY_BROWSABLE)
                    startActivity(intent1)
                } catch (e: Exception) {
                }
                return true
            }

            return super.shouldOverrideUrlLoading(webView, url)
        }

        override fun onPageFinished(webView: WebView?, title: String?) {
            super.onPageFinished(webView, title)
        }

        /**
         * Any failed load, including of a subresource, sets closeOnBack, so Back closes the
         * activity from then on; HTTP error responses below do the same.
         */
        override fun onReceivedError(webView: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(webView, request, error)
            closeOnBack = true
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            closeOnBack = true
        }
    }


    /**
     * The login head, the exchangeData proxy and the location go only to the app's own pages: the
     * H5 host and the host of the page the app opened, not a page reached from them elsewhere.
     */
    private fun isOwnHost(url: String?) = Uri.parse(url ?: "").host.let {
        // A null URL parses to a null host and is rejected. A missing appUrl parses as "" with no
        // host, so only H5_URL's host matches then. Example: a page on H5_URL's host passes; a
        // page on any other host fails unless it has appUrl's host.
        it != null && (it == Uri.parse(H5Constant.H5_URL).host || it == Uri.parse(appUrl ?: "").host)
    }

    /**
     * Shows the dial confirmation dialog, and DialPhoneConvertListener receives the number. Any
     * exception while showing the dialog is swallowed.
     */
    private fun dialPhone(phone: String) {
        try {
            NiceDialog.init().setLayoutId(R.layout.dialog_base)     //设置dialog布局文件
                    .setConvertListener(DialPhoneConvertListener(this@WebActivity, phone)) //进行相关View操作的回调
                    .setDimAmount(0.3f)        //调节灰色背景透明度[0-1]
                    .setShowBottom(false)     //是否在底部显示dialog
                    .setMargin(50)       //dialog左右两边到屏幕边缘的距离（单位：dp）
                    .setOutCancel(false)     //点击空白区域是否关闭dialog
                    .show(supportFragmentManager)
        } catch (e: Exception) {
        }
    }


    /**
     * Answers the stored file-chooser callback or passes the result on, chosen by request code: 1
     * is an image pick, 3 is a capture followed by convert, 10 is the liveness result, 100 is a
     * video, and 2 or any other code is a capture into cropImageUri. WebView expects each chooser
     * callback to be answered once, so each branch clears the field after calling it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // A cancel from any request answers with null, which releases the page's file input. Only
        // one stored callback is answered, the single-Uri one first.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (mUploadMessage != null) {
                mUploadMessage!!.onReceiveValue(null)
                mUploadMessage = null
            } else {
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL!!.onReceiveValue(null)
                    mUploadCallbackAboveL = null
                }

            }
        } else {
            if (requestCode == 1) {
                // Single-Uri callbacks get the URI from XiaomiImaUtil.geturi. Array callbacks get
                // the picked URI in a one-element array, or null if no URI came back.
                if (mUploadMessage != null) {
                    mUploadMessage!!.onReceiveValue(XiaomiImaUtil.geturi(data, this))
                    mUploadMessage = null
                } else if (mUploadCallbackAboveL != null) {
                    if (data?.data != null) {
                        mUploadCallbackAboveL?.onReceiveValue(arrayOf(data.data))
                    } else {
                        mUploadCallbackAboveL?.onReceiveValue(null)
                    }
                    mUploadCallbackAboveL = null
                }
            } else if (requestCode == 3) {
                // A code 3 capture does not answer a chooser callback. The image in h5.jpg is
                // converted and posted to the handler instead.
                convert()
            } else if (requestCode == 10) {
                // The liveness screen's file path is sent on as a local broadcast, which
                // JsInterface.ImgReceiver receives. A missing extra is sent as "".
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("upload_fileImg").putExtra("fileContent", data?.getStringExtra("fileContent") ?: ""))
            } else if (requestCode == 100) {//视频后的回调
                // result is null unless the recording ended with RESULT_OK and returned data.
                var result = if (data == null || resultCode != Activity.RESULT_OK) null else data.data
                if (mUploadMessage != null) {
                    if (data?.data == null) {
                        mUploadMessage?.onReceiveValue(null)
                    } else {
                        mUploadMessage?.onReceiveValue(result)
                    }
                    mUploadMessage = null
                } else {
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL?.onReceiveValue(arrayOf(result) as Array<Uri>)
                        mUploadCallbackAboveL = null
                    }
                }
            } else {
                // Camera captures written to cropImageUri are answered with that URI rather than
                // with data.data. The single-Uri callback still gets null when the returned Intent
                // carries no URI.
                if (mUploadMessage != null) {

                    if (data?.data == null) {
                        mUploadMessage?.onReceiveValue(null)
                    } else {
                        mUploadMessage?.onReceiveValue(cropImageUri)
                    }

                    mUploadMessage = null
                } else {
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL?.onReceiveValue(arrayOf(cropImageUri) as Array<Uri>)
                        mUploadCallbackAboveL = null
                    }
                }
            }
        }
    }

    /**
     * Requests CAMERA and RECORD_AUDIO, then opens the system recorder at EXTRA_VIDEO_QUALITY 0,
     * the low-quality setting, with a 10-second limit. The result comes back with request code
     * 100. Denial goes to RecordVideoPermissionAction.
     */
    private fun recordVideo() {
        AndPermission.with(this)
                .runtime()
                .permission(arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                ))
                .onGranted(object : Action<List<String>> {
                    override fun onAction(data: List<String>) {
                        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10)
                        startActivityForResult(intent, 100)
                    }
                })
                .onDenied(RecordVideoPermissionAction(this))
                .start()
    }

    /**
     * With CALL_PHONE granted, it dials the number at once through ACTION_CALL. On denial a toast
     * always appears, and the settings dialog opens only when the permission is permanently
     * denied.
     */
    private fun requestPhonePer(name: String) {
        AndPermission.with(this)
                .runtime()
                .permission(arrayOf(
                        Manifest.permission.CALL_PHONE
                ))
                .rationale(RuntimeRationale())
                .onGranted(object : Action<List<String>> {
                    override fun onAction(permissions: List<String>) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_CALL
                        intent.data = Uri.parse("tel:" + name)
                        startActivity(intent)
                    }
                })
                .onDenied(object : Action<List<String>> {
                    override fun onAction(permissions: List<String>) {
                        if (AndPermission.hasAlwaysDeniedPermission(this@WebActivity, permissions)) {
                            showSettingDialog(1)
                        }
                        ToastUtil().showToast("没有电话权限,需要手动拨打电话或者打开权限")
                    }
                })
                .start()
    }


    /**
     * tag 0 shows the location message, and any other value shows the phone message. The confirm
     * button opens the app's permission settings, and SettingDialogAction runs when the user comes
     * back.
     */
    private fun showSettingDialog(tag: Int) {

        var string = if (tag == 0) {
            "请打开定位权限否则无法正常使用本软件"
        } else {
            "请打开电话权限否则无法使用本功能"
        }
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(string)
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        AndPermission.with(this@WebActivity)
                                .runtime()
                                .setting()
                                .onComeback(SettingDialogAction)
                                .start()
                    }
                })
                .setNegativeButton("取消", SettingDialogCancelClick)
                .show()
    }

    /**
     * Shows the picture source dialog; OpenPicConvertListener sets up its views and buttons.
     */
    private fun openPic() {
        NiceDialog.init().setLayoutId(R.layout.dialog_camera)     //设置dialog布局文件
                .setConvertListener(OpenPicConvertListener(this@WebActivity)) //进行相关View操作的回调
                .setDimAmount(0.3f)        //调节灰色背景透明度[0-1]
                .setShowBottom(false)     //是否在底部显示dialog
                .setMargin(50)       //dialog左右两边到屏幕边缘的距离（单位：dp）
                .setOutCancel(false)     //点击空白区域是否关闭dialog
                .show(supportFragmentManager)
    }


    inner class JsInterface {
        /**
         * One receiver per bridge. aliFace_Financial registers it, and it unregisters itself after
         * its first matching broadcast.
         */
        var receiver: ImgReceiver = ImgReceiver()
        val activity: WebActivity get() = this@WebActivity

        @JavascriptInterface
        fun goBack(url: String?) {
            // The string "undefined" is treated like an empty URL and closes the activity. Any
            // other value is shown as a toast and posted to mHandler as message 0 with the URL in
            // obj.
            if (url.isNullOrEmpty() || url == "undefined") {
                this@WebActivity.finish()
            } else {
                ToastUtil().showToast(url)
                mHandler.sendMessage(Message().also {
                    it.obj = url
                })
            }
        }

        /**
         * Synchronized on the bridge object, so overlapping page calls run one at a time. It saves
         * the name and ID for the later upload and registers ImgReceiver before the liveness
         * screen opens, so the broadcast from onActivityResult finds it. Below M, where runtime
         * permissions don't exist, the screen starts directly; otherwise AliFacePermissionAction
         * handles the CAMERA grant and is given the storage permissions.
         */
        @Synchronized
        @JavascriptInterface
        fun aliFace_Financial(idNo: String, realName: String) {
            this@WebActivity.idNo = idNo
            this@WebActivity.realName = realName
            intentFilter.addAction("upload_fileImg")
            LocalBroadcastManager.getInstance(this@WebActivity).registerReceiver(receiver, intentFilter)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                startDetectionActivity()
            } else {
                val permissions = arrayOf(Manifest.permission.CAMERA)
                val permissions2 = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                AndPermission.with(this@WebActivity)
                        .runtime()
                        .permission(permissions)
                        .onGranted(AliFacePermissionAction(this, permissions2))
                        .onDenied(AliFaceCameraDeniedAction)
                        .start()

            }

        }

        /**
         * Holds the bridge thread until the user answers the RECORD_AUDIO request. Returns "1" if
         * granted and "0" otherwise.
         */
        @JavascriptInterface
        fun faceRecogn(): String {
            return if (getAudioGranted()) {
                "1"
            } else {
                "0"
            }
        }

        /**
         * Reads the liveness image path. An empty path, or a path whose file is missing, shows a
         * failure toast instead of uploading. The receiver unregisters after one broadcast, so the
         * next aliFace_Financial call registers it again.
         */
        inner class ImgReceiver : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "upload_fileImg") {
                    val content = intent.getStringExtra("fileContent")
                    val file = File(content)
                    if (file.exists()) {
                        getBaoCertifyId(realName, idNo, file)
                    } else {
                        ToastUtil().showToast("人脸识别认证失败")
                    }
                    LocalBroadcastManager.getInstance(this@WebActivity).unregisterReceiver(receiver)
                }
            }
        }

        /**
         * Request code 10 sends the result through onActivityResult to the upload_fileImg
         * broadcast.
         */
        fun startDetectionActivity() {
            val intent = Intent(this@WebActivity, MotionLivenessActivity::class.java)
            this@WebActivity.startActivityForResult(intent, 10)
        }

        /**
         * Uploads the face image as a multipart form. jsonKey is the login head with the name and
         * ID as body, passed through getBaoWen; key is AppUtils.KEY encrypted with the RSA public
         * key; faceImg is the file. The call runs asynchronously, and GetBaoCertifyIdCallback
         * receives the same unencrypted key.
         */
        fun getBaoCertifyId(realName: String, idNo: String, file: File) {
            val bodyMap = HashMap<String, Any>()
            val headMap = HashMap<String, Any>()
            val messageMap = HashMap<String, Any>()
            headMap.put("userCode", "")
            headMap.put("channelCode", "")
            bodyMap.put("realName", realName)
            bodyMap.put("idNo", idNo)
            messageMap.put("body", bodyMap)
            messageMap.put("head", headMap)
            val photo = RequestBody.create(MediaType.parse("image/*; charset=utf-8"), file)
            var httpHeadLogin = getHttpHeadLogin()
            httpHeadLogin.put("body", bodyMap)
            var jsonKeyString = getBaoWen(httpHeadLogin)
            var aesKey = AppUtils.KEY

            var requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("jsonKey", jsonKeyString)
                    .addFormDataPart("key", RSAUtil.publicEncrypt(aesKey, UrlConstant.PUBKEY))
                    .addFormDataPart("faceImg", file.name, photo)
                    .build()
            // Sends the stored token as a header, using a new OkHttpClient rather than
            // RetrofitManager's client.
            val request: okhttp3.Request = okhttp3.Request.Builder()
                    .header("channelCode", "YOUR_CHANNEL_CODE")
                    .header("token", SpUtils.getInstance().getString("token"))
                    .url("https://portal.insurer.example/tacapp/mobileapp/baoJiaoSuoFaceRecognition/faceCheck")
                    .post(requestBody)
                    .build()
            val call = OkHttpClient().newCall(request)
            call.enqueue(GetBaoCertifyIdCallback(this, aesKey))
        }

        /**
         * Returns the string stored under key in a JSON text. Malformed JSON and a missing key
         * both give "", because JSONObject.getString throws JSONException for a missing key.
         */
        fun get_key_string(key: String, jsonString: String): String {
            var result: String = ""
            try {
                val jsonObj = JSONObject(jsonString)
                result = jsonObj.getString(key)
            } catch (e: JSONException) {
                e.printStackTrace()
                result = ""
            }

            return result
        }


        @JavascriptInterface
        fun callTelephone(phone: String) {
            dialPhone(phone)
        }

        @JavascriptInterface
        fun backLoginFlag(): Boolean {
            return SpUtils.getInstance().getBoolean("userState")
        }

        /**
         * If the stored "active" flag is set, it opens the gesture password screen marked as
         * logged in; otherwise it opens the login screen.
         */
        @JavascriptInterface
        fun login() {
            if (SpUtils.getInstance().getBoolean("active", false)) {
                val intent = Intent(this@WebActivity, SetGesturePasswordActivity::class.java)
                intent.putExtra("flag", "已登录")
                startActivity(intent)
            } else {
                val intent = Intent(this@WebActivity, LoginActivity::class.java)
                startActivity(intent)
            }

        }

        @JavascriptInterface
        fun getAppVersion(): String {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            return packageInfo.versionName
        }
        /**
         * A stored location that is null or empty comes back as "", so the page always gets a
         * non-null string.
         */
        @JavascriptInterface
        fun getLocationCity():String{
            val location = SpUtils.getInstance().getString("location")
            return  if (location.isNullOrEmpty()) {
                ""
            }else{
                location
            }
        }

        /**
         * goHome posts MainStateEvent(0) before finishing, while goProduct finishes before posting
         * MainStateEvent(1). Both reach subscribers, since finish only schedules the close.
         */
        @JavascriptInterface
        fun goHome() {
            EventBus.getDefault().post(MainStateEvent(0))
            this@WebActivity.finish()
        }

        @JavascriptInterface
        fun goProduct() {
            this@WebActivity.finish()
            EventBus.getDefault().post(MainStateEvent(1))
        }

        /**
         * Flag "2" only downloads the image. Other flags post the parsed content to mHandler as
         * message 2 and toggle the popup on the UI thread: a showing popup is dismissed, and a
         * hidden one is shown at the window origin of webHeard.
         */
        @JavascriptInterface
        fun showSharePop(option: String) {
            val gson = Gson()
            val content = gson.fromJson(option, ShareContent::class.java)

            if ("2".equals(content.flag)) {
                DownLoadUtils.donwloadImg(this@WebActivity, content.imgurl)
            } else {
                val share_msg = Bundle()
                share_msg.putSerializable("share", content)
                val msg = mHandler.obtainMessage(2, share_msg)
                mHandler.sendMessage(msg)
                if (popupWindow != null) runOnUiThread {
                    popupWindow!!.isFocusable = true

                    if (popupWindow!!.isShowing) {
                        popupWindow!!.dismiss()
                    } else {
                        popupWindow!!.showAtLocation(this@WebActivity.findViewById<View>(R.id.webHeard),
                                Gravity.NO_GRAVITY, 0, 0)
                    }
                }
            }
        }

        /**
         * Starts the map from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
         * needed. The coordinates are passed as the strings the page sent.
         */
        @JavascriptInterface
        fun goPlace(latitude: String, longitude: String) {
            val intent = Intent(MyApplication.context,
                    BaiduMapActivity::class.java)
            intent.putExtra("TYPE", 1)// 哪个页面进入的地图页面
            intent.putExtra("LAT", latitude)// 纬度
            intent.putExtra("LOG", longitude)// 经度
            intent.putExtra("CITY", "")// 城市
            intent.putExtra("mapTitle", "停车缴费")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            MyApplication.context!!.startActivity(intent)
        }

        /**
         * Sends a page request through the app's HTTP client and returns the response text
         * synchronously; pages that fail isOwnHost get "". Request data of "" means an empty map.
         * setHttpBody wraps it into jsonKey and key, both go in the query string, and jsonKey is
         * also sent in a JSON body.
         */
        @JavascriptInterface
        fun exchangeData(url: String, requestData: String): String {
            if (!isOwnHost(pageUrl)) return ""
            var json: HashMap<String, Any> = HashMap()
            if (!("".equals(requestData))) {
                json = JSON.parseObject(requestData, json.javaClass)
            }

            val dataHTML = setHttpBody(json)
            //由回调写入的响应内容
            val result = Ref.ObjectRef<String>()
            result.element = ""
            val key = dataHTML.get("key")
            val jsonKeyString = dataHTML.get("jsonKey")
            val params: JSONObject = JSONObject()
            params.put("jsonKey", jsonKeyString)
            var urlString = url + "?jsonKey=" + URLEncoder.encode(jsonKeyString as String, "UTF-8") + "&key=" + key
            Log.e("h5bridge", "=====================")
            val TYPE = MediaType.parse("application/json;charset=utf-8")
            val latch = Ref.ObjectRef<CountDownLatch>()
            latch.element = CountDownLatch(1)
            val request = Request.Builder()
                    .url(urlString)
                    .post(RequestBody.create(TYPE, params.toString()))
                    .build()
            // Queues the call and holds the bridge thread on the latch. ExchangeDataCallback holds
            // both the result holder and the latch. The method returns whatever result.element
            // holds once the latch reaches zero, or "" if it was never written.
            RetrofitManager.getHttpClient().newCall(request).enqueue(ExchangeDataCallback(this, result, latch))
            latch.element.await()
            return result.element
        }

        /**
         * The three shareWechat* methods differ only in the platform name passed to setPlatform.
         * Each shares at once with the image given by URL, without opening the popup.
         */
        @JavascriptInterface
        fun shareWechat(title: String, content: String, url: String, imgUrl: String) {
            val oks = OnekeyShare()
            oks.disableSSOWhenAuthorize()
            oks.setTitle(title)
            oks.setText(content)
            oks.setImageUrl(imgUrl)
            oks.setUrl(url)
            oks.setPlatform("Wechat")
            oks.show(MyApplication.context)
        }


        @JavascriptInterface
        fun shareWechatMoments(title: String, content: String, url: String, imgUrl: String) {
            val oks = OnekeyShare()
            oks.disableSSOWhenAuthorize()
            oks.setTitle(title)
            oks.setText(content)
            oks.setImageUrl(imgUrl)
            oks.setUrl(url)
            oks.setPlatform("WechatMoments")
            oks.show(MyApplication.context)

        }

        @JavascriptInterface
        fun shareWechatFavorite(title: String, content: String, url: String, imgUrl: String) {
            val oks = OnekeyShare()
            oks.disableSSOWhenAuthorize()
            oks.setTitle(title)
            oks.setText(content)
            oks.setImageUrl(imgUrl)
            oks.setUrl(url)
            oks.setPlatform("WechatFavorite")
            oks.show(MyApplication.context)
        }

        /**
         * The H5 login head is returned as JSON only to pages that pass isOwnHost; other pages get
         * "".
         */
        @JavascriptInterface
        fun getUserInfo(): String {
            return if (isOwnHost(pageUrl)) Gson().toJson(getHttpHeadLoginToH5()) else ""
        }

        /**
         * Parses the page's header options and posts them to mHandler as message 1 with the object
         * under "h5".
         */
        @JavascriptInterface
        fun setHeader(option: String) {
            val gson = Gson()
            val h5Head = gson.fromJson(option, H5Head::class.java)
            val share_msg = Bundle()
            share_msg.putSerializable("h5", h5Head)
            val msg = mHandler.obtainMessage(1, share_msg)
            mHandler.sendMessage(msg)
        }

        //认证成功
        @JavascriptInterface
        fun authSuccessState() {
            // Stores "userAuth" as "1" before closing, so the flag is set even though the page
            // goes away.
            SpUtils.getInstance().putString("userAuth", "1")
            this@WebActivity.finish()
        }

        /**
         * Posts empty message 3 and does nothing else on the bridge thread.
         */
        @JavascriptInterface
        fun takeCamera() {
            Log.e("h5bridge", "=====================")
            mHandler.sendEmptyMessage(3)
        }
    }

    /**
     * Must run off the main thread: the request is posted to the UI thread, and this thread then
     * waits on the latch. The latch is handed to the granted action and counted down by the denied
     * lambda once the user answers.
     */
    private fun getAudioGranted():Boolean{
        //由授权回调写入
        val isGranted = Ref.BooleanRef()
        isGranted.element = false
        //页面在 JavaBridge 线程上等用户答复；请求在主线程发起
        val answered = CountDownLatch(1)
        var permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        runOnUiThread {
            AndPermission.with(this@WebActivity)
                    .runtime()
                    .permission(permissions)
                    .rationale(GetAudioRationale())
                    .onGranted(GetAudioGrantedAction(isGranted, answered))
                    .onDenied { AudioDeniedToastAction.onAction(it); answered.countDown() }
                    .start()
        }
        answered.await()
        return isGranted.element
    }

    /**
     * After CAMERA is granted: type 0 opens the image picker with code 1. Type 3 captures into
     * cropImageUri with code 3, and the image is then converted. Any other type captures with code
     * 2, and the result goes back to the chooser as cropImageUri.
     */
    fun applyPer(type: Int) {
        AndPermission.with(this@WebActivity)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(object : Action<List<String>> {
                    override fun onAction(data: List<String>) {
                        if (type == 0) {
                            var getImage = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                            getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                            startActivityForResult(getImage, 1)
                        } else if (type == 3) {
                            var intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            intent!!.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri)
                            startActivityForResult(intent, 3)
                        } else {
                            var intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            intent!!.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri)
                            startActivityForResult(intent, 2)
                        }


                    }
                })
                .onDenied(ApplyPerDeniedAction(this@WebActivity))
                .start()
    }

    /**
     * Back follows the same chain as the back button. It returns false without calling super, so
     * Activity's default Back handling does not run. Other keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("ad".equals(from)) {
                startActivity(Intent(this@WebActivity, MainActivity::class.java))
                this@WebActivity.finish()
                return false
            }
            if (NetStateUtils.getAPNType(this) != 0) {
                if (!tvTitle.text.equals("积分商城") && !tvTitle.text.equals("保单查询")) {
                    if (closeOnBack) {
                        this@WebActivity.finish()
                        return false
                    }
                    if (mLeft.isNullOrEmpty()) {
                        webView.loadUrl("javascript:window.backLast()")
                    } else {
                        webView.loadUrl("javascript:window." + mLeft + "()")
                    }
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack()
                    } else {
                        this@WebActivity.finish()
                    }
                }
            } else {
                this@WebActivity.finish()
            }
            return false
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Ends TalkingDataHTML's last page event each time the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        TalkingDataHTML.getInstance().attachLastPageEndEvent()
    }

    /**
     * Detaches the WebView from its parent first. Then it blanks the page, drops both clients,
     * turns off JavaScript and clears the cache, ignoring any errors in that cleanup. Removing
     * pending handler messages stops them from running against the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (findViewById<WebView>(R.id.webView) != null) {

            val parentView = webView.parent
            if (parentView != null) {
                (parentView as ViewGroup).removeView(webView)
            }
            try {
                closeSoftKeyBoard(this@WebActivity)
                webView.loadUrl("about:blank")
                webView.webChromeClient = null
                webView.webViewClient = null
                val settings = webView.settings
                settings.javaScriptEnabled = false
                webView.clearCache(true)
            } catch (e: Exception) {

            }
        }
        mHandler.removeCallbacksAndMessages(null)
        immersionBar = null
    }

}
