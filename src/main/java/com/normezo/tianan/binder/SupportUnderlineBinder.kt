/*
 * Gives each EmptyBean in the list its own row, inflated from binder_uderline, with nothing to
 * fill in.
 */
package com.normezo.tianan.binder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.normezo.tianan.R
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.bean.other.EmptyBean

import me.drakeet.multitype.ItemViewBinder

/**
 *  type 下划线
 */
class SupportUnderlineBinder : ItemViewBinder<EmptyBean,ViewHolder>()  {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.binder_uderline, parent, false)
        return ViewHolder(view)
    }

    /**
     * Left empty because EmptyBean carries no data; every such row looks the same, so a recycled
     * view needs no update.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: EmptyBean) {

    }
}
