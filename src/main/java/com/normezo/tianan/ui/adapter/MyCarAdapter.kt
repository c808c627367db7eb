package com.normezo.tianan.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.normezo.tianan.R
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.base.recyclerview.adapter.CommonAdapter
import com.normezo.tianan.ui.activity.AlterCarActivity

import java.util.ArrayList

/**
 * Each row offers only an edit action; the string itself is never displayed.
 */
class MyCarAdapter(context: Context, mData: ArrayList<String>, layout: Int) :
    CommonAdapter<String>(context, mData, layout) {
    override fun bindData(holder: ViewHolder, data: String, position: Int) {
        holder.getView<TextView>(R.id.tvAlter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens AlterCarActivity without extras, so every row leads to the same screen.
                context.startActivity(Intent(context,AlterCarActivity::class.java))
            }
        })
    }
}
