/*
 * Screen for an existing car, identified by the "id" intent extra. Delete calls CarModel.deleteCar
 * with the stored customID and that id, then finishes on success. The year-month-day picker only
 * fills tvCarDate, and nothing here sends the date anywhere.
 */
package com.normezo.tianan.ui.activity

import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.mvp.model.CarModel
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.getTime
import kotlinx.android.synthetic.main.activity_alter_car.*

import java.util.Calendar
import java.util.Date

class AlterCarActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_alter_car
    override fun start() {

    }

    private var timePickerView: TimePickerView? = null

    override fun initData() {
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

        tvDeleteCar.setOnClickListener {
            // Each tap creates a fresh CarModel; a missing customID or id extra is passed as an
            // empty string rather than stopping the call.
            CarModel().deleteCar(SpUtils.getInstance().getString("customID") ?: "", intent.getStringExtra("id") ?: "")
                .subscribe(object : BaseObserver<String>(mCompositeDisposable) {
                    override fun onSuccees(t: BaseBean<String>) {
                        finish()
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    }
                })
        }

        rlCarDate.setOnClickListener {
            // Does nothing until initData has assigned the picker.
            timePickerView?.run {
                show()
            }
        }


        back.setOnClickListener {
            finish()
        }
    }
}
