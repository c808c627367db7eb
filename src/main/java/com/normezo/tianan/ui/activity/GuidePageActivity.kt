/*
 * Intro pager: builds three guide pages and hands them to guideBanner; tapping the third page
 * opens MainActivity and closes this screen. Each time initData runs, it also saves "1" under
 * "pwdSwitch" in SpUtils.
 */
package com.normezo.tianan.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.normezo.tianan.MainActivity
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.utils.SpUtils
import kotlinx.android.synthetic.main.activity_guide_page.*

/**
 * 引导页
 */
class GuidePageActivity : BaseActivity() {



    private var views: ArrayList<View>? = null
    /**
     * 界面响应相关
     */
    override fun start() {


}

    override fun initData() {

        SpUtils.getInstance().putString("pwdSwitch","1")
    }

    override fun initView() {


        views = ArrayList()

        val v1 = View.inflate(this, R.layout.guide_page, null)

        val v2 = View.inflate(this, R.layout.guide_page2, null)
        val ivGuide = v2.findViewById<ImageView>(R.id.ivGuide)

        val v3 = View.inflate(this, R.layout.guide_page3, null)
        val ivGuide3 = v3.findViewById<ImageView>(R.id.ivGuide)
        val ivGo = v3.findViewById<ImageView>(R.id.ivGo)
        // Only the third page has a click listener. Calling finish() removes this screen, so
        // pressing back in MainActivity does not return to the guide.
        v3.setOnClickListener {

            startActivity(Intent(this,MainActivity::class.java))
            finish()
        }

        views?.add(v1)
        views?.add(v2)
        views?.add(v3)

        guideBanner.setData(views)

    }

    override fun layoutId(): Int {

        return R.layout.activity_guide_page
    }
}
