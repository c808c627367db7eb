/*
 * Shows a dialog that cannot be cancelled, asking for recording permission. Confirm lets the
 * pending request continue through the executor, and cancel aborts it.
 */
package com.normezo.tianan.ui.activity.web

import android.app.AlertDialog
import android.content.Context
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

class GetAudioRationale : Rationale<List<String>> {

    override fun showRationale(context: Context?, data: List<String>?, executor: RequestExecutor?) {
        AlertDialog.Builder(context).setCancelable(false).setTitle("提示").setMessage("请授权录音权限")
                .setPositiveButton("确定", GetAudioRationaleConfirmListener(executor))
                .setNegativeButton("取消", GetAudioRationaleCancelListener(executor)).show()
    }
}
