/*
 * Positive button of the dialog in ApplyPerDeniedAction: opens the app's permission settings
 * through AndPermission, with an empty comeback action.
 */
package com.normezo.tianan.ui.activity.web

import android.content.DialogInterface
import com.yanzhenjie.permission.AndPermission

internal class ApplyPerSettingClickListener(private val denied: ApplyPerDeniedAction) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        AndPermission.with(denied.activity).runtime().setting().onComeback(ApplyPerComebackAction).start()
    }
}
