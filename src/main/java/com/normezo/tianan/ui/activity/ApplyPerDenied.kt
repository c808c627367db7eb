package com.normezo.tianan.ui.activity

import android.app.AlertDialog
import com.normezo.tianan.utils.ToastUtil
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

/**
 * Camera permission denied. When it was denied for good, a dialog offers the app's permission
 * settings; the toast shows on every denial.
 */
class ApplyPerDenied(private val activity: UserInfoActivity) : Action<List<String>> {

    override fun onAction(data: List<String>?) {
        if (AndPermission.hasAlwaysDeniedPermission(activity, data)) {
            AlertDialog.Builder(activity).setCancelable(false).setTitle("提示").setMessage("请打开相机权限否则无法使用拍照功能")
                    .setPositiveButton("确定") { _, _ -> AndPermission.with(activity).runtime().setting().start() }
                    .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                    .show()
        }
        ToastUtil().showToast("没有相机权限,无法获取拍照功能")
    }
}
