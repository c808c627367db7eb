/*
 * Shows link entries, each as an animated Lottie icon or a static Glide image with its title, and
 * sizes every item to a fixed share of the screen width. setData clamps a count to at most four
 * and asks the adapter to rebind all rows.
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
import com.normezo.tianan.bean.LinkInfo
import com.normezo.tianan.glide.GlideApp

import java.util.ArrayList

class MineDataAdapter(var activity: Activity, context: Context, mData: ArrayList<LinkInfo>, layoutId: Int) : CommonAdapter<LinkInfo>(context, mData, layoutId) {

    private var mCount = 4

    fun setData(count: Int) {
        // Values above four become four; smaller or negative values are stored as given, so 7
        // gives 4 and 2 stays 2.
        this.mCount = if (count > 4) 4 else count
        notifyDataSetChanged()
    }

    override fun bindData(holder: ViewHolder, data: LinkInfo, position: Int) {
        // each item takes 23% of the screen width
        val llParams = (holder?.getView(R.id.ll) as LinearLayout).layoutParams
        val wm = activity.windowManager
        val display = wm.defaultDisplay
        // Integer arithmetic: a display 1080 px wide gives 1080 * 23 / 100 = 248 px.
        llParams.width = display.width * 23 / 100

        // Any linkIcon containing .json anywhere, such as a/b.json, is played by Lottie in an
        // endless back-and-forth loop. The other view is hidden in both branches, so a recycled
        // holder never shows both.
        if (data?.linkIcon != null && data.linkIcon!!.contains(".json")) {
            (holder.getView(R.id.lavItem) as LottieAnimationView).setAnimationFromUrl(UrlConstant.BASE_URL_IMG + data.linkIcon)
            (holder.getView(R.id.lavItem) as LottieAnimationView).repeatMode = LottieDrawable.REVERSE
            (holder.getView(R.id.lavItem) as LottieAnimationView).repeatCount = LottieDrawable.INFINITE
            (holder.getView(R.id.lavItem) as LottieAnimationView).scaleType = ImageView.ScaleType.CENTER_CROP
            (holder.getView(R.id.lavItem) as LottieAnimationView).playAnimation()
            (holder.getView(R.id.lavItem) as LottieAnimationView).visibility = View.VISIBLE
            (holder.getView(R.id.ivItem) as ImageView).visibility = View.GONE
        } else {
            (holder.getView(R.id.lavItem) as LottieAnimationView).visibility = View.GONE
            (holder.getView(R.id.ivItem) as ImageView).visibility = View.VISIBLE
            // A null linkIcon also lands here; a failed load shows error_support.
            GlideApp.with(mContext).load(UrlConstant.BASE_URL_IMG + data?.linkIcon)
                    .transition(DrawableTransitionOptions().crossFade())
                    .error(R.drawable.error_support)
                    .into(holder.getView(R.id.ivItem) as ImageView)
        }

        holder.setText(R.id.tvItem, (data?.linkTitle?: ""))
    }
}
