/*
 * Static about screen: nothing loads in start or initData, and the back button only finishes the
 * activity.
 */
package com.normezo.tianan.ui.activity

import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about_my.*

class AboutMyActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_about_my

    override fun start() {

    }

    override fun initView() {
        back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }


}
