/*
 * Fetches the ad, a lookup by coordinates and the city list. Each builds an envelope with
 * HeadModel functions, calls RetrofitManager.service and composes SchedulerUtils.ioToMain().
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.AdBean
import com.normezo.tianan.bean.AllNetCity
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.RegulaAreaBean
import com.normezo.tianan.net.RetrofitManager

import io.reactivex.Observable

import java.util.HashMap

class CommonModel {
    fun requestAD():Observable<BaseBean<AdBean>>{
        // Sends no parameters, so the envelope body is an empty map.
        return RetrofitManager.service.getAdInfo(getHttpNoBody())
                .compose(SchedulerUtils.ioToMain())
    }


    /**
     * lat and lon stay strings and are sent exactly as passed.
     */
    fun requestRegulaArea(lat:String,lon:String) : Observable<BaseBean<RegulaAreaBean>>{
        var map = HashMap<String, Any>()
        map["lat"] = lat
        map["lon"] = lon
                              return RetrofitManager.service.getRegulaArea(setHttpBody(map))
                .compose(SchedulerUtils.ioToMain())
    }

    fun getNetCity() : Observable<BaseBean<AllNetCity>>{
        var map = HashMap<String, Any>()
        return RetrofitManager.service.getAllCity(setHttpBody(map))
                .compose(SchedulerUtils.ioToMain())
    }
}
