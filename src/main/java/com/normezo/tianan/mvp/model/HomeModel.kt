/*
 * Builds the home screen's network requests. Most methods put their arguments into a String-keyed
 * HashMap and pass it through setHttpBody. The two menu methods call getHttpNoBody instead. Each
 * then calls one endpoint on RetrofitManager.service and composes the Observable with
 * SchedulerUtils.ioToMain(), so callers just subscribe. The class keeps no state, so the methods
 * need no call order.
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.HomeBannerBean
import com.normezo.tianan.bean.HomeMenuBean
import com.normezo.tianan.bean.IconColorBean
import com.normezo.tianan.bean.MsgCountBean
import com.normezo.tianan.bean.SiftProductBean
import com.normezo.tianan.bean.WeatherBean
import com.normezo.tianan.bean.WheelBeanNew
import com.normezo.tianan.net.RetrofitManager
import io.reactivex.Observable

class HomeModel {

    /**
     * cityCode and lunboType become the two body keys. requestHomeBannerData2 sends the same pair
     * to getHomeBannerData2, so the two methods differ only in the endpoint they call.
     */
    fun requestHomeBannerData(lunboType: String,cityCode:String): Observable<BaseBean<HomeBannerBean>> {
        val map = HashMap<String, Any>()
        map["cityCode"] = cityCode
        map["lunboType"] = lunboType
        return RetrofitManager.service.getHomeBannerData(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    fun requestHomeBannerData2(lunboType: String,cityCode:String): Observable<BaseBean<HomeBannerBean>> {
        val map = HashMap<String, Any>()
        map["cityCode"] = cityCode
        map["lunboType"] = lunboType
        return RetrofitManager.service.getHomeBannerData2(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Still goes through setHttpBody, but with an empty map, unlike the menu methods, which use
     * getHttpNoBody.
     */
    fun requestCarOwner(): Observable<BaseBean<HomeMenuBean>> {
        val map = HashMap<String, Any>()
        return RetrofitManager.service.getCarServiceIcon(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    /**
     * The paging values are stored as Int, not String, so setHttpBody receives them as numbers.
     */
    fun requestNews(circleType: String, pageNo: Int, pageSize: Int): Observable<BaseBean<WheelBeanNew>> {
        val map = HashMap<String, Any>()
        map["circleType"] = circleType
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        return RetrofitManager.service.getNewsList(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    /**
     * clientType is the fixed string "101", and configCode is set even when value is empty. This
     * differs from MainModel.getAppIcon.
     */
    fun getAppIcon(value: String): Observable<BaseBean<IconColorBean>> {
        val map = HashMap<String, Any>()
        map["clientType"] = "101"
        map["configCode"] = value
        return RetrofitManager.service.getConfigValue(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    fun requestHomeWeatherData(city:String): Observable<BaseBean<WeatherBean>> {
        val map = HashMap<String, Any>()
        map["city"] = city
        return RetrofitManager.service.getWeather(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Takes no parameters and builds no map. requestHomeMenuDataNew does the same against
     * getHomeMenuDataNew.
     */
    fun requestHomeMenuData(): Observable<BaseBean<HomeMenuBean>> {
        return RetrofitManager.service.getHomeMenuData(getHttpNoBody()).compose(SchedulerUtils.ioToMain())
    }

    fun requestHomeMenuDataNew(): Observable<BaseBean<HomeMenuBean>> {
        return RetrofitManager.service.getHomeMenuDataNew(getHttpNoBody()).compose(SchedulerUtils.ioToMain())
    }

    fun requestSiftProductData(pageNo: Int, pageSize: Int): Observable<BaseBean<SiftProductBean>> {
        val map = HashMap<String, Any>()
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        return RetrofitManager.service.getHomeProductData(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    /**
     * The pushWho argument is sent under the key phone.
     */
    fun requestHomeMsgCount(pushWho: String): Observable<BaseBean<MsgCountBean>> {
        val map = HashMap<String, Any>()
        map["phone"] = pushWho
        return RetrofitManager.service.getHomeMsgCount(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

}
