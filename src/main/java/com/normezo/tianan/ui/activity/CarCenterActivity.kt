/*
 * Shows the vehicles of the customer whose ID is saved under "customID" and opens AddCarActivity
 * from the add button. initData makes one list and gives that same instance to MyCarAdapter.
 * initView attaches the adapter. Each onResume fetches the vehicles, refills that list in place
 * and tells the adapter to redraw.
 */
package com.normezo.tianan.ui.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.CarListBean
import com.normezo.tianan.bean.Vehicle
import com.normezo.tianan.mvp.model.CarModel
import com.normezo.tianan.ui.adapter.MyCarAdapter
import com.normezo.tianan.utils.SpUtils
import kotlinx.android.synthetic.main.activity_car_center.*

class CarCenterActivity : BaseActivity() {
    private var mAdapter: MyCarAdapter? = null
    private var mData: ArrayList<Vehicle>? = null
    private val model by lazy { CarModel() }

    override fun initData() {
        mData = ArrayList()

        // The adapter keeps this exact list, so later code must change it in place rather than
        // assign a new one, or the adapter would go on showing the old items.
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

    // The list is loaded on every return, so a car added or deleted on the next screen shows here.
    override fun onResume() {
        super.onResume()
        // A missing saved ID is sent as an empty string instead of null.
        model.getCarList(SpUtils.getInstance().getString("customID") ?: "")
            .subscribe(object : BaseObserver<CarListBean>(mCompositeDisposable) {
                override fun onSuccees(t: BaseBean<CarListBean>) {
                    // Clearing first replaces the old items instead of adding a second copy on
                    // each resume.
                    mData?.clear()
                    mData?.addAll(t.returns.returns.vehicleList)
                    mAdapter?.notifyDataSetChanged()
                }

                // On failure the list keeps whatever it showed before.
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
    }
    override fun layoutId(): Int {

        return R.layout.activity_car_center
    }

}
