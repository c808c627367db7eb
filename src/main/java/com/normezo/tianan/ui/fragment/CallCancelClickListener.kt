/*
 * Dismisses the call prompt on the cancel tap. A null dialog turns the tap into a no-op.
 */
package com.normezo.tianan.ui.fragment

import android.view.View

import com.othershe.nicedialog.BaseNiceDialog

class CallCancelClickListener(private val dialog: BaseNiceDialog?) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog?.dismiss()
    }
}
