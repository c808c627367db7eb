/*
 * Handles the photo choice in the picture dialog: it calls applyPer(0) on the activity, then
 * dismisses the dialog.
 */
package com.normezo.tianan.ui.activity.web

import android.view.View
import com.othershe.nicedialog.BaseNiceDialog

internal class OpenPicPhotoClickListener (
    private val activity: WebActivity,
    private val dialog: BaseNiceDialog?
    ):View.OnClickListener{
    override fun onClick(v: View?) {
        activity.applyPer(0) //相册
        dialog?.dismiss()
    }
}
