/*
 * Dialog button listener that only dismisses the dialog it belongs to.
 */
package com.normezo.tianan.ui.activity.web

import android.content.DialogInterface

internal object SettingDialogCancelClick : DialogInterface.OnClickListener{
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
