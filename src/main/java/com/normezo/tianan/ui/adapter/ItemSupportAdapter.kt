/*
 * bindData does nothing, so each Int item is shown as the unchanged layoutId row and its value is
 * never read.
 */
package com.normezo.tianan.ui.adapter

import android.content.Context

import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.base.recyclerview.adapter.CommonAdapter

import java.util.ArrayList

class ItemSupportAdapter(context: Context, mData: ArrayList<Int>, layoutId: Int) : CommonAdapter<Int>(context, mData, layoutId) {
    override fun bindData(holder: ViewHolder, data: Int, position: Int) = Unit
}
