/*
 * Sends the user to LoginActivity whenever it receives a broadcast, whatever the action; NEW_TASK
 * is required because a receiver's context is not an Activity.
 */
package com.normezo.tianan.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.normezo.tianan.ui.activity.LoginActivity

class ForceOfflineReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        var mIntent= Intent(context,LoginActivity ::class.java) //去登录
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(mIntent)
    }
}
