/*
 * Shows a dialog that back and outside touches cannot dismiss, listing the requested permissions
 * as readable text. The request goes on or stops only through its two buttons.
 */
package com.normezo.tianan.utils

import android.app.AlertDialog
import android.content.Context
import com.yanzhenjie.permission.Permission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

/**
 * Explains which permissions are asked for: confirming asks again, cancelling gives up.
 */
class RuntimeRationale : Rationale<List<String>> {

    override fun showRationale(context: Context?, data: List<String>?, executor: RequestExecutor?) {
        val message = "请授权该下的权限\n" + Permission.transformText(context, data)
        // With a null executor, either button only closes the dialog.
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle("提示")
            .setMessage(message)
            .setPositiveButton("确定") { _, _ -> executor?.execute() }
            .setNegativeButton("取消") { _, _ -> executor?.cancel() }
            .show()
    }
}
