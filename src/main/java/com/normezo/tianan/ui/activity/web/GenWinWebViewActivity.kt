/*
 * Activity whose only behaviour is naming its layout resource; its data, view and start hooks are
 * empty.
 */
package com.normezo.tianan.ui.activity.web

import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity

class GenWinWebViewActivity : BaseActivity() {
    override fun initData() {
    }

    override fun initView() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_gen_win
    }

    override fun start() {
    }
}
