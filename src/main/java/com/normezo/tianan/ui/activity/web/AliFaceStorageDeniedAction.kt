/*
 * Denial handler for AliFacePermissionAction: shows a toast saying face verification cannot be
 * used without storage permission.
 */
package com.normezo.tianan.ui.activity.web

import com.normezo.tianan.utils.ToastUtil
import com.yanzhenjie.permission.Action

internal object AliFaceStorageDeniedAction : Action<List<String>> {

    override fun onAction(permissions: List<String>?) {
        ToastUtil().showToast("没有存储权限，将无法使用人脸识别认证")
    }
}
