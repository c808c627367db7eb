/*
 * Shows up to four BannerBean entries as tiles whose width is the screen width divided by mCount.
 * Each tile plays a Lottie animation or shows a Glide-loaded picture, depending on picUrl.
 * getItemCount limits the rows regardless of how many items mData holds. setData changes the
 * divisor and triggers a full rebind, so every tile is resized.
 */
package com.normezo.tianan.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.normezo.tianan.R
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.base.recyclerview.adapter.CommonAdapter
import com.normezo.tianan.bean.other.BannerBean
import com.normezo.tianan.glide.GlideApp

import java.util.ArrayList

class HomeActivityAdapter(
    var activity: Activity,
    context: Context,
    mData: ArrayList<BannerBean>,
    layoutId: Int
) : CommonAdapter<BannerBean>(context, mData, layoutId) {

    /**
     * Reports at most four items, and never more than mData holds.
     */
    override fun getItemCount(): Int {
        return if (mData.size > 4) 4 else mData.size
    }

    /**
     * Divisor for tile width; the default of 2 makes each tile half the screen wide.
     */
    private var mCount = 2

    /**
     * Caps the count at 2. A count of 0 stores 1, so that a later bind never divides by zero.
     */
    fun setData(count: Int) {
        // Examples: 5 stores 2, 0 or -3 store 1, and 1 stores 1.
        mCount = if (count > 2) 2 else if (count < 1) 1 else count
        notifyDataSetChanged()
    }

    protected override fun bindData(holder: ViewHolder, data: BannerBean, position: Int) {
        val lineraLayout = holder.getView(R.id.ll) as LinearLayout
        val layoutParams = lineraLayout.layoutParams
        val wm = activity.windowManager
        val width = wm.defaultDisplay.width
        // Example: on a 1080 px display, mCount 2 gives 540 px and mCount 1 gives 1080 px.
        layoutParams.width = width / mCount
        lineraLayout.layoutParams = layoutParams
        // Only URLs containing ".json" go to Lottie, and a null picUrl takes the image branch.
        if (data.picUrl!= null && data.picUrl!!.contains(".json")) {
            val lottieAnimationView = holder.getView(R.id.lavItem) as LottieAnimationView
            lottieAnimationView.setAnimationFromUrl(UrlConstant.BASE_URL_IMG + data.picUrl)
            lottieAnimationView.repeatMode = LottieDrawable.REVERSE
            lottieAnimationView.repeatCount = LottieDrawable.INFINITE
            lottieAnimationView.scaleType = ImageView.ScaleType.CENTER_CROP
            // The animation loops forever, playing forward then backward, and fills the view by
            // cropping.
            lottieAnimationView.playAnimation()
            (holder.getView(R.id.lavItem) as LottieAnimationView).visibility = View.VISIBLE
            (holder.getView(R.id.ivItem) as ImageView).visibility = View.GONE
        } else {
            (holder.getView(R.id.lavItem) as LottieAnimationView).visibility = View.GONE
            (holder.getView(R.id.ivItem) as ImageView).visibility = View.VISIBLE
            // main1 shows while the picture loads, and error_support shows if it fails. The
            // visibility lines above undo whatever a recycled tile showed before.
            GlideApp.with(mContext)
                .load(UrlConstant.BASE_URL_IMG + data.picUrl)
                .transition(DrawableTransitionOptions().crossFade())
                .apply(RequestOptions().placeholder(R.drawable.main1))
                .error(R.drawable.error_support)
                .into(holder.getView(R.id.ivItem) as ImageView)
        }
    }
}
