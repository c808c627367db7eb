package com.normezo.tianan

import android.view.View
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.normezo.tianan.utils.ToastUtil

/**
 * The update dialog (dialog_version): the new version and what it brings. "Update" starts the
 * download of upDataUrl through the activity's DownloadManagerUtil (DownloadReceiver installs it
 * when it ends). With isUp the update is forced: there is no cancel, and the dialog stays open
 * while the download runs.
 */
class UpDataDialogConvertListener(
    private val activity: MainActivity,
    private val isUp: Boolean,
    private val description: String?,
    private val serverVersion: String,
    private val upDataUrl: String
) : ViewConvertListener() {

    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
        holder.setText(R.id.tvVersion, "V$serverVersion")
        holder.setText(R.id.tvContent, description ?: "")
        if (isUp) {
            holder.getView<View>(R.id.tvCancel).visibility = View.GONE
        }
        holder.setOnClickListener(R.id.tvCancel) { dialog.dismiss() }
        holder.setOnClickListener(R.id.tvConfirm) { confirm ->
            activity.mDownloadManagerUtil?.let {
                activity.mDownloadId = it.download(
                    upDataUrl,
                    activity.applicationInfo.loadLabel(activity.packageManager).toString(),
                    description ?: ""
                )
            }
            ToastUtil().showToast("正在下载新版本")
            if (isUp) {
                confirm.isEnabled = false
                holder.setText(R.id.tvConfirm, "正在下载…")
            } else {
                dialog.dismiss()
            }
        }
    }
}
