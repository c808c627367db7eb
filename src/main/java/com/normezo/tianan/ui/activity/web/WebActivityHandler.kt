/*
 * Applies messages posted to it to the WebActivity, switching on msg.what. Code 1 restyles the
 * title bar from an H5Head, 2 stores share fields, 3 calls applyPer(3), 4 to 6 call JavaScript
 * functions in the webView, and any other code loads msg.obj as a URL. The no-argument Handler
 * binds to the Looper of the thread that constructs it, so these view updates run on that thread.
 * All branches sit in one try with an empty catch, so a failure silently ends that message's
 * remaining work.
 */
package com.normezo.tianan.ui.activity.web

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.normezo.tianan.R
import com.normezo.tianan.bean.H5Head
import com.normezo.tianan.bean.ShareContent
import java.io.File

internal class WebActivityHandler(private val activity: WebActivity) :
    Handler() {
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        try {
            when {
                msg?.what == 1 -> {
                    // Codes 1 and 2 expect msg.obj to be a Bundle, and any other object fails the
                    // cast, so the catch drops the message.
                    val data = msg.obj as Bundle
                    val head = data["h5"] as H5Head
                    activity.findViewById<TextView>(R.id.tvTitle).text = head.title
                    activity.findViewById<TextView>(R.id.tvRight).text = head.rightText
                    // A share value of "0" hides ivRight and "1" shows it, while any other value
                    // leaves its visibility unchanged.
                    if ("0" == head.share )
                        activity.findViewById<ImageView>(R.id.ivRight).visibility = View.GONE
                    else if ("1" == head.share )
                        activity.findViewById<ImageView>(R.id.ivRight).visibility = View.VISIBLE
                    // These are stored before any parseColor call, so they are kept even when a
                    // colour string is invalid and the catch ends the branch.
                    activity.mRight = head.rightAction
                    activity.mLeft = head.backAction
                    activity.findViewById<TextView>(R.id.tvTitle).setTextColor(Color.parseColor(head.color))
                    activity.findViewById<ImageView>(R.id.closeAll).setColorFilter(Color.parseColor(head.color))
                    // This is an exact, case-sensitive string match, so "#0d7cff" would not tint
                    // back_icon.
                    if ("#0D7CFF" == head.background)
                        activity.findViewById<ImageView>(R.id.back_icon).setColorFilter(Color.parseColor(head.color))
                    activity.findViewById<RelativeLayout>(R.id.rlToolBar)
                        .setBackgroundColor(Color.parseColor(head.background))
                    if ("1" == head.derail)
                        activity.findViewById<ImageView>(R.id.closeAll).visibility = View.VISIBLE
                    else activity.findViewById<ImageView>(R.id.closeAll).visibility = View.GONE
                    // immersionBar!! throws if the field is null, and the catch then skips the
                    // status-bar setup.
                    if (ImmersionBar.isSupportStatusBarDarkFont()) {
                        activity.immersionBar!!.fitsSystemWindows(true).statusBarColor(head.background)
                            .statusBarDarkFont(true, 0f).init()
                    } else {
                        activity.immersionBar!!.fitsSystemWindows(true).statusBarColor(R.color.black)
                            .navigationBarWithKitkatEnable(false)
                            .init()
                    }
                }
                msg?.what == 2 -> {
                    val data = msg.obj as Bundle
                    val share = data["share"] as ShareContent
                    activity.share_title = share.title
                    activity.share_content = share.content
                    activity.share_imgurl = share.imgurl
                    activity.share_url = share.url
                    // For example, a flag of null, "" or "  " stores "0", while "1" is stored as
                    // is.
                    if (null == share.flag || share.flag.isBlank())
                        activity.share_flag = "0"
                    else activity.share_flag = share.flag
                }
                msg?.what == 3 -> {
                    activity.applyPer(3)
                }
                msg?.what == 4 -> {
                    // msg.obj is spliced between single quotes, so an obj of "abc" runs
                    // window.getAppInfo('abc').
                    activity.findViewById<WebView>(R.id.webView).loadUrl("javascript:window.getAppInfo('"+msg.obj+"')")
                }
                msg?.what == 5 -> {
                    activity.findViewById<WebView>(R.id.webView).loadUrl("javascript:window.returnResult('"+msg.obj+"')")
                }
                msg?.what == 6 ->{
                    val bundle = msg.data
                    // Code 6 reads its value from msg.data, not msg.obj, and a missing key is
                    // concatenated as the text null.
                    var result = bundle.getString("result")
                    activity.findViewById<WebView>(R.id.webView).loadUrl("javascript:window.newGetIdentity('"+result+"')")
                    //删除人脸识别过程中存储的照片
                    val faceImg = File("/storage/emulated/0/faceImg.jpg")
                    if(faceImg.exists())
                        faceImg.delete()
                }
                else -> {
                    // A null msg also lands here and loads the string "null", since toString on a
                    // null obj returns that text.
                    activity.findViewById<WebView>(R.id.webView).loadUrl(msg?.obj.toString())
                }
            }
        } catch (e:Exception) {
        }
    }
}
