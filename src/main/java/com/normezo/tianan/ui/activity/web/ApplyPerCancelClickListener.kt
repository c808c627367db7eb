/*
 * Negative button of the dialog in ApplyPerDeniedAction; it only dismisses the dialog.
 */
package com.normezo.tianan.ui.activity.web

import android.content.DialogInterface

internal object ApplyPerCancelClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
