/*
 * Fills a NiceDialog layout to confirm dialing phone. It hides tv1, puts the number in the title
 * and labels both buttons. Cancel only dismisses the dialog. Confirm opens the dialer with the
 * number filled in and then dismisses the dialog.
 */
package com.normezo.tianan.ui.activity.web

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.normezo.tianan.R

class DialPhoneConvertListener(private val activity: WebActivity,
                               private val phone: String) : ViewConvertListener() {

    override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
        // With a null holder nothing is filled in and neither button gets a listener.
        holder?.let {
            val tv1 = it.getView<TextView>(R.id.tv1)
            tv1.visibility = View.GONE

            val tvTitle = it.getView<View>(R.id.tvTitle) as TextView
            tvTitle.text = "您确定拨打:$phone"

            val tvCancer = it.getView<TextView>(R.id.tvCancer)
            tvCancer.text = "取消"

            // This looks up tvCancer again, so the label and the grey colour both go on the same
            // cancel button.
            val tvCancel = it.getView<TextView>(R.id.tvCancer)
            tvCancel.setTextColor(Color.parseColor("#999999"))

            val tvConfirm = it.getView<TextView>(R.id.tvConfirm)
            tvConfirm.text = "确定"

            it.setOnClickListener(R.id.tvCancer, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog?.let {
                        dialog.dismiss()
                    }
                }
            })

            it.setOnClickListener(R.id.tvConfirm, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent()
                    // ACTION_DIAL only fills in the dialer; the user still places the call, so no
                    // call permission is needed.
                    intent.action = Intent.ACTION_DIAL
                    // phone goes into the URI as given, so 12345 becomes tel:12345.
                    val data = Uri.parse("tel:$phone")
                    intent.data = data
                    activity.startActivity(intent)
                    dialog?.let {
                        dialog.dismiss()
                    }
                }
            })
        }
    }
}
