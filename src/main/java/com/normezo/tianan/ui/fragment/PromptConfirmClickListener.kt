/*
 * Handles the prompt dialog's confirm tap. It runs checkIsLogin with the HomeFragment's context
 * and a fixed identity page address, then closes the dialog.
 */
package com.normezo.tianan.ui.fragment

import android.view.View

import com.othershe.nicedialog.BaseNiceDialog
import com.normezo.tianan.utils.checkIsLogin

class PromptConfirmClickListener (private val listener: PromptDialogListener,
                                  private val dialog: BaseNiceDialog?)
    : View.OnClickListener{
    override fun onClick(view: View) {
        // The fragment must still be attached here, because its context is null otherwise and !!
        // throws.
        checkIsLogin(listener.fragment.context!!,"https://app.example//tacapp/#/identity/authent")
        dialog?.dismiss()
    }

}
