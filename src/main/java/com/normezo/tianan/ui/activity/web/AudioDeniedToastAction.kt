/*
 * Shows one general toast for a denied permission, whatever permissions are passed.
 */
package com.normezo.tianan.ui.activity.web

import com.normezo.tianan.utils.ToastUtil
import com.yanzhenjie.permission.Action

internal object AudioDeniedToastAction : Action<List<String>> {

    override fun onAction(permissions: List<String>?) {
        ToastUtil().showToast("没有权限,将无法正常使用该功能！！")
    }
}
