package com.normezo.tianan.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.lang.ref.WeakReference

/**
 * The stack of open activities. Activities are held weakly, because nothing removes them when
 * they are destroyed.
 */
object AppManager {
    private val activityStack = ArrayList<WeakReference<Activity>>()

    fun addActivity(activity: Activity) {
        activityStack.removeAll { it.get() == null }
        activityStack.add(WeakReference(activity))
    }

    /** Finishes every activity still open, newest first. */
    fun clearStack() {
        for (ref in activityStack.reversed()) {
            val activity = ref.get()
            if (activity != null && !activity.isFinishing) activity.finish()
        }
        activityStack.clear()
    }

    /** True when the app's process is no longer the one in the foreground. */
    fun isApplicationInBackground(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = am.runningAppProcesses ?: return false
        for (process in processes) {
            if (process.processName == context.packageName) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        return false
    }
}
