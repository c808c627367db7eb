/*
 * Each source row asks the activity for permission with its type (0 album, 1 camera) and then
 * closes the dialog. Cancel only closes it.
 */
package com.normezo.tianan.ui.activity

import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.normezo.tianan.R

/**
 * The avatar source dialog (dialog_camera): album, camera or cancel.
 */
class PhotoDialogConvertListener(private val activity: UserInfoActivity) : ViewConvertListener() {
    /**
     * Holder and dialog are taken as nullable, so a null holder skips the wiring instead of
     * throwing.
     */
    override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
        holder?.setOnClickListener(R.id.llPhoto) {
            activity.applyPer(0) //相册
            dialog?.dismiss()
        }
        holder?.setOnClickListener(R.id.llCamera) {
            activity.applyPer(1) //拍照
            dialog?.dismiss()
        }
        holder?.setOnClickListener(R.id.llCancer) {
            dialog?.dismiss()
        }
    }
}
