/*
 * Handles the cancel choice in the picture dialog by answering the pending upload callback with
 * null and clearing it, then dismissing the dialog.
 */
package com.normezo.tianan.ui.activity.web

import android.view.View
import com.othershe.nicedialog.BaseNiceDialog

internal class OpenPicCancelClickListener(
    private val activity: WebActivity,
    private val dialog: BaseNiceDialog?
):View.OnClickListener {
    override fun onClick(v: View?) {
        // Only the first non-null callback is answered, so if both are set, mUploadCallbackAboveL
        // stays pending.
        if (activity.mUploadMessage != null) {
            activity.mUploadMessage?.onReceiveValue(null)
            activity.mUploadMessage=null
        } else if (activity.mUploadCallbackAboveL!=null) {
            activity.mUploadCallbackAboveL?.onReceiveValue(null)
            activity.mUploadCallbackAboveL=null
        }
        dialog?.dismiss()
    }
}
