/*
 * Positive-button listener for the recording-permission dialog: it opens AndPermission's runtime
 * settings screen and, on return, calls RecordVideoSettingAction, which does nothing.
 */
package com.normezo.tianan.ui.activity.web

import android.content.DialogInterface
import com.yanzhenjie.permission.AndPermission

internal class RecordVideoSettingClick(private val activity:WebActivity):DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        AndPermission.with(activity)
            .runtime()
            .setting()
            .onComeback(RecordVideoSettingAction)
            .start()
    }
}
