/*
 * Binds a plain list of strings, writing each one into its row's tvInsuredName text view with no
 * other formatting or click handling.
 */
package com.normezo.tianan.ui.adapter

import android.content.Context

import com.normezo.tianan.R
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.base.recyclerview.adapter.CommonAdapter

import java.util.ArrayList

class PopCarAdapter(context: Context, data: ArrayList<String>, layout: Int) :
    CommonAdapter<String>(context, data, layout) {
    override fun bindData(holder: ViewHolder, data: String, position: Int) {
        holder.setText(R.id.tvInsuredName, data)
    }
}
