/*
 * Renders a ShopTitleBean as a section header in a MultiType list: onCreateViewHolder inflates
 * binder_shop_title, and onBindViewHolder writes the title and decides whether the llMore area
 * appears.
 */
package com.normezo.tianan.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.normezo.tianan.R
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.bean.other.ShopTitleBean
import com.normezo.tianan.utils.ToastUtil

import me.drakeet.multitype.ItemViewBinder

class ShopTitleBinder : ItemViewBinder<ShopTitleBean, ViewHolder>(){

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
       val view= inflater.inflate(R.layout.binder_shop_title,parent,false)
        return ViewHolder(view);
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ShopTitleBean) {
        holder.getView<TextView>(R.id.tvTitle).text=item.title
        // Only type 1 shows llMore with a toast on tap; any other value, such as 0, takes the else
        // branch.
        if(item.type==1){
            holder.getView<LinearLayout>(R.id.llMore).visibility=View.VISIBLE
            holder.getView<LinearLayout>(R.id.llMore).setOnClickListener {
                ToastUtil().showToast("敬请期待")
            }
        }else{
            // GONE is set explicitly because a recycled holder may still show llMore from an
            // earlier type 1 item, and GONE frees its space.
            holder.getView<LinearLayout>(R.id.llMore).visibility=View.GONE
        }

    }
}
