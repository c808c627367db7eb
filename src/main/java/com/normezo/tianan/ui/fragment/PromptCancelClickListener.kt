/*
 * Closes the prompt dialog when its cancel view is tapped. A null dialog makes the tap do nothing.
 */
package com.normezo.tianan.ui.fragment

import android.view.View

import com.othershe.nicedialog.BaseNiceDialog

class PromptCancelClickListener(private val listener: PromptDialogListener,
                                private val dialog:BaseNiceDialog?)
    : View.OnClickListener{
    override fun onClick(view: View) {
        dialog?.dismiss()
    }

}
