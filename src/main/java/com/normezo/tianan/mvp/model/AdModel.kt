/*
 * getAdData sends linkType in a setHttpBody envelope to the service's getMineData endpoint. It
 * returns the resulting Observable<BaseBean<MineDataBean>> composed with
 * SchedulerUtils.ioToMain().
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.MineDataBean
import com.normezo.tianan.net.RetrofitManager

import io.reactivex.Observable

import java.util.HashMap

class AdModel {

    fun getAdData(linkType: String):Observable<BaseBean<MineDataBean>>{
        val map = HashMap<String, Any>()
        map["linkType"] = linkType
        return RetrofitManager.service.getMineData(setHttpBody(map))
                .compose(SchedulerUtils.ioToMain())
    }
}
