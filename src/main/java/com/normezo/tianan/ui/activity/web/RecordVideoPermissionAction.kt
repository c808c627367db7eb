/*
 * Reacts to a denied camera permission for recording. If AndPermission reports an always-denied
 * permission, it shows a dialog whose positive button leads to the settings screen. A toast is
 * shown in every case.
 */
package com.normezo.tianan.ui.activity.web

import android.app.AlertDialog
import com.normezo.tianan.utils.ToastUtil
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

internal class RecordVideoPermissionAction(private val
                                           activity: WebActivity) : Action<List<String>>{
    override fun onAction(data: List<String>?) {
        if(AndPermission.hasAlwaysDeniedPermission(activity, data)){
            // setCancelable(false) means the dialog can only be closed through its two buttons.
            AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("请打开相机权限否则无法使用录像功能")
                .setPositiveButton("确定",
                    RecordVideoSettingClick(
                        activity
                    ))
                .setNegativeButton("取消", RecordVideoCancelClick).show()
        }
        ToastUtil().showToast("没有相机权限,无法获取录像功能")
    }
}
