/*
 * Binds each WheelEntity in a CommonAdapter list to one row. GlideApp loads the row image from
 * UrlConstant.BASE_URL_IMG followed by the entity's imageUrl into ivItem, and the title and
 * creation date go into two text views.
 */
package com.normezo.tianan.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.normezo.tianan.R
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.base.recyclerview.adapter.CommonAdapter
import com.normezo.tianan.bean.WheelEntity
import com.normezo.tianan.glide.GlideApp

class WheelAdapter( context: Context,  mData: ArrayList<WheelEntity>,  layoutId: Int) :
    CommonAdapter<WheelEntity>(context, mData, layoutId) {
    override fun bindData(holder: ViewHolder, data: WheelEntity, position: Int) {

        // The URL is built by plain string concatenation, so a null imageUrl leaves the text
        // "null" after the base. main17 serves as both the loading placeholder and the error
        // image.
        GlideApp.with(mContext)
            .load(UrlConstant.BASE_URL_IMG + data.imageUrl)
            .apply(RequestOptions().placeholder(R.drawable.main17))
            .error(R.drawable.main17)
            .dontAnimate()
            .transition(DrawableTransitionOptions().crossFade())
            .into(holder.getView<ImageView>(R.id.ivItem))

        // A null title or date is written as an empty string, so a recycled row never keeps text
        // from an earlier entity.
        holder.setText(R.id.itemTitle, data.circleTitle ?:"")
        holder.setText(R.id.itemDate, data.dateCreated ?:"")
    }
}
