/*
 * Fills each security product row from a SecurityProductEntity: a rounded image from BASE_URL_IMG
 * plus comComImage, then name, remark, starting price and sold count.
 */
package com.normezo.tianan.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions
import com.normezo.tianan.R
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.base.recyclerview.adapter.CommonAdapter
import com.normezo.tianan.bean.SecurityProductEntity
import com.normezo.tianan.glide.GlideApp
import com.normezo.tianan.utils.RoundCorner

import java.util.ArrayList

class ItemSecurityAdapter(context: Context, mData: ArrayList<SecurityProductEntity>, layoutId: Int) : CommonAdapter<SecurityProductEntity>(context, mData, layoutId) {
    override fun bindData(holder: ViewHolder, data: SecurityProductEntity, position: Int) {

        // main17 shows while loading and ic_ph_baozhang on failure; the second apply adds a
        // RoundCorner transform given 8f for each of its four values.
        GlideApp.with(mContext).load(UrlConstant.BASE_URL_IMG + data?.comComImage)
                .apply(RequestOptions().placeholder(R.drawable.main17))
                .error(R.drawable.ic_ph_baozhang)

                .apply(RequestOptions.bitmapTransform(RoundCorner(mContext, 8f, 8f, 8f, 8f)))
                .into(holder.getView(R.id.ivItem) as ImageView)

        holder.setText(R.id.tvItemTitle, data?.commodityCombinationName?:"")
        holder.setText(R.id.tvItemContent, data?.remark?:"")
        // A null startPiece leaves just ¥; startPiece 50 shows ¥50.
        holder.setText(R.id.tvItemPrice, "¥${data?.startPiece?:""}")
        holder.setText(R.id.tvItemSell, "已售:" + data?.sold + "份")
    }
}
