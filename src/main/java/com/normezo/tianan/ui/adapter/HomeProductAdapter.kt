/*
 * Binds an Entity into each home product row: a remote image loaded by Glide from BASE_URL_IMG
 * plus imageUrlTwo, then name, description, price, sold count, two label texts and a rank badge
 * for the first three positions. bindData is the only method, called by CommonAdapter for each row
 * it binds, so each visibility branch sets its view both ways to undo state left by a recycled
 * holder.
 */
package com.normezo.tianan.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.normezo.tianan.R
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.base.recyclerview.adapter.CommonAdapter
import com.normezo.tianan.bean.Entity
import com.normezo.tianan.glide.GlideApp

import java.util.ArrayList

class HomeProductAdapter(context: Context, mData: ArrayList<Entity>, layoutId: Int) : CommonAdapter<Entity>(context, mData, layoutId) {
    override fun bindData(holder: ViewHolder, data: Entity, position: Int) {


        // While the request runs, main17 is shown; if it fails, ic_ph_home replaces it. The URL is
        // a plain concatenation of BASE_URL_IMG and imageUrlTwo.
        GlideApp.with(mContext).load(UrlConstant.BASE_URL_IMG + data?.imageUrlTwo)
                .apply(RequestOptions().placeholder(R.drawable.main17))
                .error(R.drawable.ic_ph_home)
                .into(holder?.getView(R.id.ivItem) as ImageView)

        holder.setText(R.id.itemTitle, data?.commodityCombinationName?:"")
        holder.setText(R.id.itemContent, data?.presentation?:"")
        // Price and sold count are concatenated without an ?: default, unlike the text fields; for
        // example choicenessPrice 99 and sold 12 give ¥99 and 已售:12份.
        holder.setText(R.id.itemMoney, "¥" + data?.choicenessPrice)
        holder.setText(R.id.tvItemSell, "已售:" + data?.sold + "份")
        holder.setText(R.id.lableContent, data?.shoreContent?:"")
        holder.setText(R.id.showContent, data?.content?:"")
        // The contests row is hidden when content is null or empty and shown otherwise, as holders
        // are recycled. The showContent text above is set either way.
        if (data?.content == null || "" == data.content) {
            holder.setViewVisibility(R.id.contests, View.GONE)
        } else {
            holder.setViewVisibility(R.id.contests, View.VISIBLE)
        }
        // Positions 0, 1 and 2 load the local rank badges top1, top2 and top3 into top_iv, shown
        // again for a recycled holder. Every later position hides top_iv.
        holder.setViewVisibility(R.id.top_iv, View.VISIBLE)
        // The badge depends only on the adapter position, not on the Entity, so reordering the
        // list moves badges to whichever items land in the first three rows. Each badge is its own
        // placeholder, so no other image shows while it loads.
        if (position == 0) {
            GlideApp.with(mContext).load(R.drawable.top1)
                    .apply(RequestOptions().placeholder(R.drawable.top1))
                    .error(R.drawable.ic_ph_home)
                    .into(holder.getView(R.id.top_iv) as ImageView)
        } else if (position == 1) {
            GlideApp.with(mContext).load(R.drawable.top2)
                    .apply(RequestOptions().placeholder(R.drawable.top2))
                    .error(R.drawable.ic_ph_home)
                    .into(holder.getView(R.id.top_iv) as ImageView)
        } else if (position == 2) {
            GlideApp.with(mContext).load(R.drawable.top3)
                    .apply(RequestOptions().placeholder(R.drawable.top3))
                    .error(R.drawable.ic_ph_home)
                    .into(holder.getView(R.id.top_iv) as ImageView)
        } else {
            holder.setViewVisibility(R.id.top_iv, View.GONE)
        }
    }
}
