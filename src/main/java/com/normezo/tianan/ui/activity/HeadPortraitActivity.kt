/*
 * Full-screen view of the user's avatar. initView wires the back button and picks the image once:
 * the file getIma returns, when it has content, or else the bundled default head. initData and
 * start do nothing.
 */
package com.normezo.tianan.ui.activity

import android.graphics.BitmapFactory
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.utils.getIma
import kotlinx.android.synthetic.main.activity_head_portrait.*

/**
 * Shows the user's avatar: the saved avatar file, or the default head while there is none.
 */
class HeadPortraitActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_head_portrait

    override fun initData() {
    }

    override fun initView() {
        back.setOnClickListener {
            finish()
        }
        val ima = getIma(this)
        // A missing or empty file has length 0, so decoding is skipped. A file that does not
        // decode gives null, which also falls back to img_head.
        val bitmap = if (ima.length() > 0) BitmapFactory.decodeFile(ima.toString()) else null
        if (bitmap != null) {
            ivHeadPortrait.setImageBitmap(bitmap)
        } else {
            ivHeadPortrait.setImageResource(R.drawable.img_head)
        }
    }

    override fun start() {
    }
}
