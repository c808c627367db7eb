/*
 * Wires the prompt dialog's buttons when NiceDialog builds its view. tvCancer gets a handler that
 * only dismisses, and tvConfirm gets one that runs the login check first. Both handlers receive
 * this object, which lets the confirm handler reach the HomeFragment.
 */
package com.normezo.tianan.ui.fragment

import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.normezo.tianan.R

class PromptDialogListener(val fragment: HomeFragment) : ViewConvertListener(){
    override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
        // A null holder leaves both buttons unwired.
        holder?.apply {
            setOnClickListener(R.id.tvCancer, PromptCancelClickListener(this@PromptDialogListener, dialog))
            setOnClickListener(R.id.tvConfirm, PromptConfirmClickListener(this@PromptDialogListener, dialog))
        }
    }

}
