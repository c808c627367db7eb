/*
 * Builds the claims menu screen: layoutId supplies the layout and initView wires each entry to a
 * click handler. Three entries pass this activity and a web page address to checkIsLogin, one
 * opens NetworkQueryActivity, one shows the incomplete_prompt toast, and the back button finishes
 * the activity. start and initData are left empty, so all of the behavior lives in the listeners.
 */
package com.normezo.tianan.ui.activity

import android.content.Intent
import android.widget.Button
import android.widget.TextView

import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.utils.checkIsLogin
import com.normezo.tianan.utils.ToastUtil

//在线理赔
class OnLineLiPeiActivity : BaseActivity() {

    override fun start() {
    }

    override fun initData() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_on_line_li_pei
    }

    override fun initView() {

//        自助报案
        findViewById<TextView>(R.id.tvOnlineLP).setOnClickListener {
            checkIsLogin(this,"https://insurer.example//tacapp/#/reportcarcase")
        }


//        维修服务网点查询
        findViewById<TextView>(R.id.tvServeNet).setOnClickListener {
            startActivity(Intent(this,NetworkQueryActivity::class.java))
        }




        // This entry has no label comment; like the self-service report entry, it goes through
        // checkIsLogin, but with a standalone report page.
        findViewById<TextView>(R.id.tvOneReport).setOnClickListener {
            checkIsLogin(this,"https://insurer.example//tacapp/assets/report.html")
        }

//        一键理赔即刻到账
        findViewById<TextView>(R.id.tvYiJXian).setOnClickListener {
            checkIsLogin(this,"https://insurer.example//tacapp/#/settleClaim/settleClaim")
        }
//        移动定损
        findViewById<TextView>(R.id.tvTips).setOnClickListener {
            ToastUtil().showToast(getString(R.string.incomplete_prompt))
        }

//        返回键
        findViewById<Button>(R.id.back).setOnClickListener {
            finish()

        }





    }
}
