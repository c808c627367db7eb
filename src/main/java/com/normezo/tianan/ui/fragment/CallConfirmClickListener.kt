/*
 * On confirm, asks the HomeFragment to request the phone permission for the stored name, then
 * dismisses the dialog.
 */
package com.normezo.tianan.ui.fragment

import android.view.View

import com.othershe.nicedialog.BaseNiceDialog

class CallConfirmClickListener(private val listener: CallDialogListener, private val dialog: BaseNiceDialog?) : View.OnClickListener {
    override fun onClick(view: View) {
        // The request is made before dismiss runs.
        listener.fragment.requestPhonePer(listener.name)
        dialog?.dismiss()
    }
}
