/*
 * Setting.Action whose onAction is empty, so returning from settings triggers nothing.
 */
package com.normezo.tianan.ui.activity.web

import com.yanzhenjie.permission.Setting

internal object SettingDialogAction :Setting.Action{
    override fun onAction() {
    }
}
