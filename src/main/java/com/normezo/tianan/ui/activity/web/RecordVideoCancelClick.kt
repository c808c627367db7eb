/*
 * Negative-button listener for the recording-permission dialog that only dismisses the dialog.
 */
package com.normezo.tianan.ui.activity.web

import android.content.DialogInterface

internal object RecordVideoCancelClick :DialogInterface.OnClickListener{
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
