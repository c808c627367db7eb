/*
 * Runtime-requests the permissions in perms. If they are granted it launches
 * MotionLivenessActivity for a result. If they are denied it shows the storage-denied toast. The
 * list passed to onAction is not read.
 */
package com.normezo.tianan.ui.activity.web

import android.content.Intent
import com.sensetime.liveness.motion.MotionLivenessActivity
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

internal class AliFacePermissionAction(private val jsInterface: WebActivity.JsInterface, private val perms: Array<String>) : Action<List<String>> {

    override fun onAction(data: List<String>?) {
        AndPermission.with(jsInterface.activity)
                .runtime()
                .permission(perms)
                .onGranted(object : Action<List<String>> {
                    override fun onAction(data: List<String>?) {
                        val intent = Intent(jsInterface.activity, MotionLivenessActivity::class.java)
                        // Request code 10 comes back to the activity's onActivityResult, where the
                        // liveness outcome must be matched.
                        jsInterface.activity.startActivityForResult(intent, 10)
                    }
                }).onDenied(AliFaceStorageDeniedAction).start()
    }
}
