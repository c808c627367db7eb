/*
 * Requests one page of wheel items for a circleType. The three arguments go into a map for
 * setHttpBody, getWheelProductData is called, and the Observable is composed with
 * SchedulerUtils.ioToMain().
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.WheelBean
import com.normezo.tianan.net.RetrofitManager
import io.reactivex.Observable

class ItemWheelModel {

    fun requestWheelData(circleType: String, pageNo: Int, pageSize: Int): Observable<BaseBean<WheelBean>> {
        val map = HashMap<String, Any>()
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        map["circleType"] = circleType
        return RetrofitManager.service.getWheelProductData(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }


}
