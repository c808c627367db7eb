/*
 * Handles download-manager and push broadcasts in one receiver and chooses a branch by the intent
 * action. A finished download opens the installer for a fixed APK in the app's external downloads
 * folder. A click on the download notification opens the system downloads list. An opened push
 * notification launches WebActivity with the push payload encoded into a page URL. Received push
 * messages and notifications post a MsgEvent on the default EventBus. Every activity is started
 * from the receiver's context, so each intent carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.normezo.tianan.receiver

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log

import com.normezo.tianan.bean.event.MsgEvent
import com.normezo.tianan.ui.activity.web.WebActivity
import com.normezo.tianan.utils.FileProvider7

import java.io.File
import java.net.URLEncoder

import org.greenrobot.eventbus.EventBus

import sun.misc.BASE64Encoder

class DownloadReceiver : BroadcastReceiver() {
    private var hander: Handler? = null
    var extras: String? = ""
    override fun onReceive(context: Context?, intent: Intent?) {
        val bundle = intent?.extras

        // String?.equals is null-safe, so a null intent or action matches no branch and nothing
        // happens.
        if (intent?.action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // 下载完成
            val install = Intent(Intent.ACTION_VIEW)

            val file = context?.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            // The file is found by its fixed name, so this APK is what the installer receives
            // whichever download the broadcast reports.
            val downloadedApk = File(file, "tianan.apk")
            val contentUri = FileProvider7.getUriForFile(context, downloadedApk)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            install.setDataAndType(contentUri, "application/vnd.android.package-archive")
            // 执行动作
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(install)
        } else if(intent?.action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){

            // 点击通知栏
            val broadcastIntent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)

            broadcastIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            context?.startActivity(broadcastIntent)
        } else if (intent?.action.equals("cn.jpush.android.intent.NOTIFICATION_OPENED")) {
            //打开自定义的Activity
            openNotification(context!!, bundle)
        }
        else if(intent?.action.equals("cn.jpush.android.intent.MESSAGE_RECEIVED")){// 收到推送
             EventBus.getDefault().post(MsgEvent(1))
        }else if(intent?.action.equals("cn.jpush.android.intent.NOTIFICATION_RECEIVED")){ // 消息提示  发送更新
            // This posts the same event as a received message, so subscribers cannot tell the two
            // actions apart.
            EventBus.getDefault().post(MsgEvent(1))
        }
    }

    /**
     * 打开通知
     * @param context
     * @param bundle
     */
    private fun openNotification(context: Context, bundle: Bundle?) {
        val extra = bundle?.getString("cn.jpush.android.EXTRA") ?: ""
        Log.e("tuisong", extra )
        val mIntent = Intent(context, WebActivity::class.java)
        // CLEAR_TOP clears any activities above an existing WebActivity in its task instead of
        // stacking another copy on top.
        mIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

        val encoder = BASE64Encoder()
        // The payload's UTF-8 bytes are Base64-encoded and then URL-encoded, so that '+', '/' and
        // '=' survive as a single query value.
        val urlBase= encoder.encodeBuffer(extra.toByteArray())
        val completion= URLEncoder.encode(urlBase)
        mIntent.putExtra("urlH5", "https://tacapp.example/tacapp/#/others/mesgdeatail?jsonKey=$completion")
        mIntent.putExtra("push", "push")
        context.startActivity(mIntent)
    }

    /**
     * 接收通知
     * @param context
     * @param bundle
     */
    private fun receivingNotification(context: Context?, bundle: Bundle) {
        var title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        Log.e("tuisong"," title : " + title!!)
        var message = bundle.getString("cn.jpush.android.ALERT");
        Log.e("tuisong","message : " + message!!)
        var extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.e("tuisong","extras : " + extras!!)
    }

}
