/*
 * Binds the buttons of a NiceDialog layout. Cancel only dismisses the dialog, while confirm passes
 * the fragment's context and an identity-authentication page to checkIsLogin and then dismisses.
 */
package com.normezo.tianan.ui.fragment

import android.view.View

import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.normezo.tianan.R
import com.normezo.tianan.utils.checkIsLogin

class MineDialogConvertListener(private val fragment:MineFragment) : ViewConvertListener() {
    override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
        holder?.setOnClickListener(R.id.tvCancer, View.OnClickListener { dialog?.dismiss() })
        holder?.setOnClickListener(
            R.id.tvConfirm,
            View.OnClickListener { checkIsLogin(
                fragment.context!!,
                "https://insurer.example//tacapp/#/identity/authent"
            )
                dialog?.dismiss()


            })
    }

}
