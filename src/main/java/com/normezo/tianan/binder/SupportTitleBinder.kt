/*
 * Binds a SupportTitleBean to a binder_support_title row by writing its title into tvBinder.
 */
package com.normezo.tianan.binder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.normezo.tianan.R
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.bean.other.SupportTitleBean

import me.drakeet.multitype.ItemViewBinder

/**
 *  type 标题
 */
class SupportTitleBinder : ItemViewBinder<SupportTitleBean, ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.binder_support_title, parent, false)
        return ViewHolder(view)
    }

    /**
     * Runs on every bind, so a recycled row gets the new title; unlike the content binder, it
     * passes the title with no null fallback.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: SupportTitleBean) {
        holder.setText(R.id.tvBinder,item.title)
    }
}
