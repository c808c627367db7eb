/*
 * Passed to the settings screen's onComeback; returning from settings does nothing.
 */
package com.normezo.tianan.ui.activity.web

import com.yanzhenjie.permission.Setting

internal object ApplyPerComebackAction : Setting.Action {

    override fun onAction() {

    }
}
