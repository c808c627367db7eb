package com.normezo.tianan.ui.activity

import android.content.Intent
import com.normezo.tianan.R
import com.normezo.tianan.api.H5Constant
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.ui.activity.web.WebActivity

/**
 * Real-name authentication. The authentication itself is the H5 page USER_AUTH_URL in
 * WebActivity, whose bridge runs the face check and stores userAuth "1" on success
 * (JsInterface.authSuccessState); this screen opens it and closes.
 */
class AuthenticationActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_authentication

    override fun initData() {
    }

    override fun initView() {
    }

    override fun start() {
        startActivity(Intent(this, WebActivity::class.java).putExtra("urlH5", H5Constant.USER_AUTH_URL))
        finish()
    }
}
