/*
 * A single shared Setting.Action whose onAction is empty, so triggering it has no effect.
 */
package com.normezo.tianan.ui.fragment

import com.yanzhenjie.permission.Setting

object SettingActionNoOp: Setting.Action{
    override fun onAction() {

    }

}
