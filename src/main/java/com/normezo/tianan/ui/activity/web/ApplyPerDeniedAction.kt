/*
 * Handles a denied camera request. When the library reports the denied permissions as always
 * denied, it shows a dialog that cannot be cancelled, with a settings button and a cancel button.
 */
package com.normezo.tianan.ui.activity.web

import android.app.AlertDialog
import com.normezo.tianan.utils.ToastUtil
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

internal class ApplyPerDeniedAction(val activity: WebActivity) : Action<List<String>> {

    override fun onAction(data: List<String>?) {
        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
            AlertDialog.Builder(activity).setCancelable(false).setTitle("提示").setMessage("请打开相机权限否则无法使用拍照功能")
                    .setPositiveButton("确定", ApplyPerSettingClickListener(this)).setNegativeButton("取消", ApplyPerCancelClickListener).show()
        }
        // This toast is not in an else branch, so it also appears when the dialog is shown.
        ToastUtil().showToast("没有相机权限,无法获取拍照功能")
    }
}
