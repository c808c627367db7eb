/*
 * Fills each BGABanner page with its BannerBean picture, stretched with FIT_XY and loaded through
 * the host banner's context. It uses main2 as the loading placeholder.
 */
package com.normezo.tianan.ui.fragment

import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.request.RequestOptions
import com.normezo.tianan.R
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.bean.other.BannerBean
import com.normezo.tianan.glide.GlideApp

class LazyLoadBannerAdapter(private val host: BGABanner) : BGABanner.Adapter<ImageView, BannerBean> {
    override fun fillBannerItem(
        banner: BGABanner?, itemView: ImageView,
        model: BannerBean?, position: Int
    ) {
        itemView.scaleType = ImageView.ScaleType.FIT_XY
        // The load matches HomeBannerAdapter except for the placeholder. A null model still leaves
        // "null" after the base URL, and testbanner is the error image.
        GlideApp.with(host.context)
            .load(UrlConstant.BASE_URL_IMG+model?.picUrl)
            .apply(RequestOptions().placeholder(R.drawable.main2))
            .error(R.drawable.testbanner)
            .into(itemView)
    }
}
