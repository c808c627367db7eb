/*
 * Fills the shared two-button dialog layout as a call prompt. It hides tv1, shows the name in the
 * title, relabels the cancel and confirm buttons, and attaches their handlers. The name kept here
 * is later handed by the confirm handler to HomeFragment.requestPhonePer.
 */
package com.normezo.tianan.ui.fragment

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.normezo.tianan.R

class CallDialogListener(val fragment: HomeFragment, val name: String) : ViewConvertListener() {
    override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
        holder?.apply {
            getView<TextView>(R.id.tv1).visibility = View.GONE
            getView<TextView>(R.id.tvTitle).text=  "您确定拨打:$name"
            getView<TextView>(R.id.tvCancer).text= "取消"
            // The grey cancel text sets it apart from the confirm button.
            getView<TextView>(R.id.tvCancer).setTextColor(Color.parseColor("#999999"))
            getView<TextView>(R.id.tvConfirm).text= "确定"
            setOnClickListener(R.id.tvCancer, CallCancelClickListener(dialog))
            setOnClickListener(R.id.tvConfirm, CallConfirmClickListener(this@CallDialogListener, dialog))
        }
    }
}
