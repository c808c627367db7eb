/*
 * Fills each BGABanner page with the picture for one BannerBean, built from
 * UrlConstant.BASE_URL_IMG followed by its picUrl. Glide loads it stretched to fill the ImageView,
 * with testbanner shown while loading and when loading fails.
 */
package com.normezo.tianan.ui.fragment

import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.request.RequestOptions
import com.normezo.tianan.R
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.bean.other.BannerBean
import com.normezo.tianan.glide.GlideApp

class MineBannerAdapter(private val host: BGABanner) : BGABanner.Adapter<ImageView, BannerBean> {
    override fun fillBannerItem(
        banner: BGABanner?,
        itemView: ImageView,
        model: BannerBean?,
        position: Int
    ) {
        itemView.scaleType = ImageView.ScaleType.FIT_XY
        // With a null model, the string template puts the text "null" after the base URL.
        GlideApp.with(host.context).load("${UrlConstant.BASE_URL_IMG}${model?.picUrl}").apply(
            RequestOptions()
                .placeholder(R.drawable.testbanner)
        ).error(R.drawable.testbanner).into(itemView)
    }

}
