/*
 * Fills in the picture dialog's view by attaching the photo, camera and cancel listeners to their
 * three rows, and each listener gets the same activity and dialog.
 */
package com.normezo.tianan.ui.activity.web

import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.normezo.tianan.R

class OpenPicConvertListener(private val activity: WebActivity) : ViewConvertListener() {
    /**
     * A null holder leaves all three rows without listeners.
     */
    override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
        holder?.setOnClickListener(R.id.llPhoto, OpenPicPhotoClickListener(activity, dialog))
        holder?.setOnClickListener(R.id.llCamera, OpenPicCameraClickListener(activity, dialog))
        holder?.setOnClickListener(R.id.llCancer, OpenPicCancelClickListener(activity, dialog))
    }
}
