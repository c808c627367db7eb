/*
 * Loads menu data and banner data. requestMenuData calls getMenu with menuCode fixed to 1, and
 * getBannerMine passes lunboType and cityCode through to the banner endpoint; both are composed
 * with SchedulerUtils.ioToMain().
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.AllMenuBean
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.HomeBannerBean
import com.normezo.tianan.net.RetrofitManager
import io.reactivex.Observable

/**
 * description ：Security
 */
class SecurityModel {
    //获取首页保险保障数据
    fun requestMenuData(): Observable<BaseBean<AllMenuBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        // The menu code is a constant, so the method takes no arguments and every call builds the
        // same body.
        mapParams["menuCode"] = "1"
        return RetrofitManager.service.getMenu(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }

    //1获取广告轮播图
    fun getBannerMine(lunboType: String, cityCode: String): Observable<BaseBean<HomeBannerBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        mapParams["lunboType"] = lunboType
        mapParams["cityCode"] = cityCode
        return RetrofitManager.service.getBannerMine(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }
}
