/*
 * Binds Message rows to a title and a push time, and dims both when the message's checkStatus is
 * anything other than "00".
 */
package com.normezo.tianan.ui.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import com.normezo.tianan.R
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.base.recyclerview.adapter.CommonAdapter
import com.normezo.tianan.bean.Message

import java.util.ArrayList

class MyNewsAdapter(context: Context, mData: ArrayList<Message>, layout: Int) :
    CommonAdapter<Message>(context, mData, layout) {
    override fun bindData(holder: ViewHolder, data: Message, position: Int) {

        // Both colours are set on every bind, whichever branch runs, so a recycled row cannot keep
        // the colour of the message it showed before. A null checkStatus falls into the dimmed
        // branch.
        if (data.checkStatus == "00") {

            holder.getView<TextView>(R.id.itemTitle).setTextColor(Color.parseColor("#333333"))
            holder.getView<TextView>(R.id.itemDate).setTextColor(Color.parseColor("#333333"))
        } else {
            holder.getView<TextView>(R.id.itemTitle).setTextColor(Color.parseColor("#B3B3B3"))
            holder.getView<TextView>(R.id.itemDate).setTextColor(Color.parseColor("#B3B3B3"))
        }

        holder.setText(R.id.itemTitle, data.messageTitle ?: "")
        holder.setText(R.id.itemDate, data.pushTime ?: "")
    }
}
