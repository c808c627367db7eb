/*
 * Requests NetCityBean data for a city plus a coordinate. The city, longitude and latitude strings
 * go into one map unchanged and are sent through getNetCity, with SchedulerUtils.ioToMain()
 * applied to the result.
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.NetCityBean
import com.normezo.tianan.net.RetrofitManager
import io.reactivex.Observable

/**
 * description ：NetworkQuery
 */
class NetworkQueryModel {
    fun getNetCity(city: String, longitude: String, latitude: String): Observable<BaseBean<NetCityBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        mapParams["city"] = city
        mapParams["longitude"] = longitude
        mapParams["latitude"] = latitude
        return RetrofitManager.service.getNetCity(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }
}
