/*
 * One shared handler for platform dialog buttons that dismisses the dialog, whichever button was
 * pressed.
 */
package com.normezo.tianan.ui.fragment

import android.content.DialogInterface

object DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
