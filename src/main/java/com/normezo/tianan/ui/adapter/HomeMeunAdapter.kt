/*
 * Binds each BasicMenuIcon to a menu cell one fifth of the screen wide. The icon appears as a
 * looping Lottie animation or a Glide-loaded image, and menuName becomes the label. bindData does
 * the per-cell work, while setData stores a count capped at 4 and requests a full rebind.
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
import com.normezo.tianan.R
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.base.recyclerview.adapter.CommonAdapter
import com.normezo.tianan.bean.BasicMenuIcon
import com.normezo.tianan.glide.GlideApp

import java.util.ArrayList

class HomeMeunAdapter(
    var activity: Activity,
    context: Context,
    mData: ArrayList<BasicMenuIcon>,
    layoutId: Int
) : CommonAdapter<BasicMenuIcon>(context, mData, layoutId) {
    private var mCount = 4

    fun setData(count: Int) {
        // Values above 4 become 4. Smaller values, zero and negatives included, are kept as given.
        mCount = if (count > 4) 4 else count
        notifyDataSetChanged()
    }

    protected override fun bindData(holder: ViewHolder, data: BasicMenuIcon, position: Int) {
        val lineraLayout = holder.getView(R.id.ll) as LinearLayout
        val layoutParams = lineraLayout.layoutParams
        val wm = activity.windowManager
        val width = wm.defaultDisplay.width
        // Example: a 720 px wide display gives 144 px per cell, five cells per screen width.
        layoutParams.width = width / 5
        lineraLayout.layoutParams = layoutParams
        // ".json" anywhere in the URL selects Lottie, and a null URL falls to the image branch.
        if (data.imageUrl!= null && data.imageUrl!!.contains(".json")) {
            val lottieAnimationView = holder.getView(R.id.lavItem) as LottieAnimationView
            lottieAnimationView.setAnimationFromUrl(UrlConstant.BASE_URL_IMG + data.imageUrl)
            lottieAnimationView.repeatMode = LottieDrawable.REVERSE
            lottieAnimationView.repeatCount = LottieDrawable.INFINITE
            lottieAnimationView.scaleType = ImageView.ScaleType.CENTER_CROP
            lottieAnimationView.playAnimation()
            (holder.getView(R.id.lavItem) as LottieAnimationView).visibility = View.VISIBLE
            (holder.getView(R.id.ivItem) as ImageView).visibility = View.GONE
        } else {
            (holder.getView(R.id.lavItem) as LottieAnimationView).visibility = View.GONE
            (holder.getView(R.id.ivItem) as ImageView).visibility = View.VISIBLE
            // Both branches set the visibility of both views because cells are recycled. A failed
            // load shows error_support.
            GlideApp.with(mContext)
                .load(UrlConstant.BASE_URL_IMG + data.imageUrl)
                .transition(DrawableTransitionOptions().crossFade())
                .error(R.drawable.error_support)
                .into(holder.getView(R.id.ivItem) as ImageView)
        }
         // A null menuName writes an empty label, clearing any text a recycled cell kept.
         holder.setText(R.id.tvItem, data.menuName ?: "")
    }
}
