/*
 * Renders each ShopContentBean row in a MultiType list from binder_shop_content, and makes its
 * rlShop area show a fixed toast when tapped.
 */
package com.normezo.tianan.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.normezo.tianan.R
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.bean.other.ShopContentBean
import com.normezo.tianan.utils.ToastUtil

import me.drakeet.multitype.ItemViewBinder

class ShopContentBinder : ItemViewBinder<ShopContentBean, ViewHolder>(){
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
       // Passing parent with false keeps its layout params while leaving attachment to the
       // RecyclerView.
       val view= inflater.inflate(R.layout.binder_shop_content,parent,false)
        return ViewHolder(view);
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ShopContentBean) {
        // The listener is set again on every bind, so a recycled view holds one listener.
        holder.getView<RelativeLayout>(R.id.rlShop).setOnClickListener {
            ToastUtil().showToast("敬请期待")
        }
    }

}
