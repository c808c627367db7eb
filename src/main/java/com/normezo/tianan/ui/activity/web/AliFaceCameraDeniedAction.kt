/*
 * Shows a toast saying face verification cannot be used without camera permission, whatever
 * permissions are passed.
 */
package com.normezo.tianan.ui.activity.web

import com.normezo.tianan.utils.ToastUtil
import com.yanzhenjie.permission.Action

internal object AliFaceCameraDeniedAction : Action<List<String>> {

    override fun onAction(permissions: List<String>?) {
        ToastUtil().showToast("没有相机权限，将无法使用人脸识别认证")
    }
}
