package com.normezo.tianan.ui.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.ui.adapter.MyCarAdapter
import kotlinx.android.synthetic.main.activity_car_center.*

class CarCenterActivity : BaseActivity() {
    private var mAdapter: MyCarAdapter? = null
    private var mData: ArrayList<String>? = null

    override fun initData() {
        mData = ArrayList()
        mData?.add("")
        mData?.add("")
        mData?.add("")

        mAdapter = MyCarAdapter(this, mData!!, R.layout.item_my_car)
    }
    override fun initView() {
        rvMyCar.adapter = mAdapter
        rvMyCar.layoutManager = LinearLayoutManager(this)

        tvAddCar.setOnClickListener {
            startActivity(Intent(this, AddCarActivity::class.java))
        }

        back.setOnClickListener { finish() }

    }

    /**
     * 界面响应相关
     */
    override fun start() {

    }
    override fun layoutId(): Int {

        return R.layout.activity_car_center
    }

}
