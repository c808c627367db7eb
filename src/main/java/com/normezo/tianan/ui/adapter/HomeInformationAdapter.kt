/*
 * Binds each WheelEntityNew into one of three layouts held in the same item view, chosen by
 * circleModel. "1" uses the first set of views, "2" the second, and any other value the third.
 * Each branch loads imageUrl into its own image view, writes title and date into its own text
 * views, and shows only its own container.
 */
package com.normezo.tianan.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.normezo.tianan.R
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.base.recyclerview.adapter.CommonAdapter
import com.normezo.tianan.bean.WheelEntityNew
import com.normezo.tianan.glide.GlideApp

import java.util.ArrayList

class HomeInformationAdapter(context: Context, mData: ArrayList<WheelEntityNew>, layoutId: Int) : CommonAdapter<WheelEntityNew>(context,mData,layoutId) {

    override fun bindData(holder: ViewHolder, data: WheelEntityNew, position: Int) {
        if (data.circleModel.equals("1")){
            // main17 serves as both the placeholder and the error image.
            GlideApp.with(mContext)
                .load(UrlConstant.BASE_URL_IMG + data.imageUrl)
                .apply(RequestOptions().placeholder(R.drawable.main17))
                .error(R.drawable.main17)
                .dontAnimate()
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.getView(R.id.ivItem1) as ImageView)
             // A null title or date becomes an empty string, which also clears text left over from
             // a recycled row.
             holder.setText(R.id.itemTitle1, data.circleTitle ?: "")
             holder.setText(R.id.time1, data.dateCreated ?: "")
            // Exactly one of the three containers is made visible and the other two hidden on each
            // bind, since a recycled row may still show a different layout.
            holder.setViewVisibility(R.id.type_linear1,View.VISIBLE)
            holder.setViewVisibility(R.id.type_linear2,View.GONE)
            holder.setViewVisibility(R.id.type_linear3,View.GONE)
        }else if (data.circleModel.equals("2")){
            GlideApp.with(mContext)
                .load(UrlConstant.BASE_URL_IMG + data.imageUrl)
                .apply(RequestOptions().placeholder(R.drawable.main17))
                .error(R.drawable.main17)
                .dontAnimate()
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.getView(R.id.ivItem2) as ImageView)
            // Same as the first branch, but written into the second layout's views.
            holder.setText(R.id.itemTitle2, data.circleTitle ?: "")
           holder.setText(R.id.time2, data.dateCreated ?: "")
            holder.setViewVisibility(R.id.type_linear2,View.VISIBLE)
            holder.setViewVisibility(R.id.type_linear1,View.GONE)
            holder.setViewVisibility(R.id.type_linear3,View.GONE)
        }else{
            // Every circleModel other than "1" or "2" lands here, so unknown values still render
            // in the third layout.
            GlideApp.with(mContext)
                .load(UrlConstant.BASE_URL_IMG + data.imageUrl)
                .apply(RequestOptions().placeholder(R.drawable.main17))
                .error(R.drawable.main17)
                .dontAnimate()
                .transition(DrawableTransitionOptions().crossFade())
                .into(holder.getView(R.id.ivItem3) as ImageView)
            holder.setText(R.id.itemTitle3, data.circleTitle ?: "")
           holder.setText(R.id.time3, data.dateCreated ?: "")
            holder.setViewVisibility(R.id.type_linear1,View.GONE)
            holder.setViewVisibility(R.id.type_linear2,View.GONE)
            holder.setViewVisibility(R.id.type_linear3,View.VISIBLE)
        }
    }

}
