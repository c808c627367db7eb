/*
 * Form screen that adds a car for the stored customer. initData builds a year-month-day picker
 * that writes the chosen date into tvCarDate, and the prefix popup fills tvCarNo from the
 * car_array resource. Confirm sends the plate, VIN, engine number and date through CarModel and
 * finishes the screen once the server reports success. The date is the only field this screen
 * checks itself before submitting.
 */
package com.normezo.tianan.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.recyclerview.adapter.OnItemClickListener
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.CarListBean
import com.normezo.tianan.mvp.model.CarModel
import com.normezo.tianan.ui.adapter.PopCarAdapter
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.utils.closeSoftKeyBoard
import com.normezo.tianan.utils.getTime
import com.normezo.tianan.utils.watchEdit2
import kotlinx.android.synthetic.main.activity_add_car.*

import java.util.Calendar
import java.util.Date

class AddCarActivity : BaseActivity() {

    private val model: CarModel by lazy {
        CarModel()
    }

    override fun layoutId(): Int = R.layout.activity_add_car

    override fun start() {

    }

    override fun initData() {
        // The picker is built once and reused; each selection overwrites tvCarDate with getTime's
        // text for that date.
        timePickerView = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                tvCarDate.text = getTime(date)

            }

        })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setDate(Calendar.getInstance())
            .build()

    }

    override fun initView() {
        watchEdit2(etCarNo, etCarVin, etCarEngine, btnConfirm)
        tvTakePhoto.setOnClickListener {
        }

        rlCarDate.setOnClickListener {
            // The safe call makes a tap do nothing while the picker is still null, before initData
            // has run.
            timePickerView?.run {
                show()
            }
        }

        tvCarNo.setOnClickListener {
            showPop()
        }

        btnConfirm.setOnClickListener {
            // Only an empty date blocks submission; the other fields are sent as typed, trimmed
            // where shown.
            if (tvCarDate.text.toString().length > 0) {
                // The plate is the popup prefix joined to the trimmed number; for example, prefix
                // "X" and " 123 " give "X123". A missing customID is sent as an empty string.
                model.addCarInfo(tvCarNo.text.toString() + etCarNo.text.toString().trim(), "",
                    etCarVin.text.toString().trim(), etCarEngine.text.toString().trim(),
                    tvCarDate.text.toString(), SpUtils.getInstance().getString("customID") ?: "")
                    .subscribe(object : BaseObserver<CarListBean>(mCompositeDisposable) {
                        // Back to the car centre, which reloads its list.
                        override fun onSuccees(t: BaseBean<CarListBean>) {
                            finish()
                        }

                        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        }
                    })
            }else{
                ToastUtil().showToast("请选择日期")
            }
        }

        back.setOnClickListener {
            closeSoftKeyBoard(this)
            finish()
        }

    }

    private var mPopWindow: PopupWindow? = null
    private var timePickerView: TimePickerView? = null
    private fun showPop() {
        val view = LayoutInflater.from(this).inflate(R.layout.pop_car, null)
        // A new popup is built on every tap, sized 200 by 500 pixels and focusable so that it
        // takes input while open.
        mPopWindow = PopupWindow(view, 200, 500, true)
        val rvCar = view.findViewById<RecyclerView>(R.id.rvCar)
        mPopWindow?.isTouchable = true
        val popCarAdapter = PopCarAdapter(this, initCarData(), R.layout.pop_item_car)
        rvCar.adapter = popCarAdapter
        rvCar.layoutManager = LinearLayoutManager(this)
        popCarAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(obj: Any?, position: Int) {
                mPopWindow?.dismiss()
                // The tapped item's text becomes the plate prefix used on confirm.
                tvCarNo.text = obj.toString()
            }

        })

        mPopWindow?.showAsDropDown(tvCarNo)
    }

    /**
     * Copies the car_array resource into a mutable list, in resource order, for the popup adapter.
     */
    private fun initCarData(): ArrayList<String> {
        val arry = ArrayList<String>()
        val strings = resources.getStringArray(R.array.car_array)
        strings.forEach {
            arry.add(it)
        }
        return arry
    }

}
