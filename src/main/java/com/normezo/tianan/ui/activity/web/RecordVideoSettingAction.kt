/*
 * Callback run on returning from the permission settings screen, and it does nothing.
 */
package com.normezo.tianan.ui.activity.web

import com.yanzhenjie.permission.Setting

internal object RecordVideoSettingAction : Setting.Action{
    override fun onAction() {
    }
}
