/*
 * Builds the requests behind the Mine screen: sign checks, points, user info, grade, car and card
 * counts, menu icons, banners, logout and an app icon config. Each method copies its arguments
 * into a fresh HashMap and turns it into a body with setHttpBody, or uses getHttpNoBody where no
 * map is built. It then calls the matching RetrofitManager.service endpoint and composes the
 * result with SchedulerUtils.ioToMain(). No state is kept between calls, so they can be made in
 * any order, and each returns its own Observable.
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.CarNumBean
import com.normezo.tianan.bean.HomeBannerBean
import com.normezo.tianan.bean.IconColorBean
import com.normezo.tianan.bean.IntegrallBean
import com.normezo.tianan.bean.MineDataBean
import com.normezo.tianan.bean.SignBean
import com.normezo.tianan.bean.UserGradeBean
import com.normezo.tianan.bean.UserInfoBean
import com.normezo.tianan.net.RetrofitManager
import io.reactivex.Observable

/**
 * description ：Mine
 */
class MineModel {
    //11判断当天是否签到过
    fun getSign(customerId: String): Observable<BaseBean<SignBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        // The body carries only customerId, and initSign below sends this same single-key shape to
        // a different endpoint.
        mapParams["customerId"] = customerId
        return RetrofitManager.service.signIn(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }

    //判断当前用户是否需要初始化积分
    fun initSign(customerId: String): Observable<BaseBean<SignBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        mapParams["customerId"] = customerId
        return RetrofitManager.service.initSign(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }

    //2获取积分
    fun getIntegral(): Observable<BaseBean<IntegrallBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        // No parameters are put in, so setHttpBody receives an empty map.
        return RetrofitManager.service.getIntegral(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }

    //3获取用户信息
    fun getUserInfo(customerId: String): Observable<BaseBean<UserInfoBean>> {
        return RetrofitManager.service.getUserInfo(getHttpNoBody())
                .compose(SchedulerUtils.ioToMain())
    }

    //4获取用户等级
    fun getUserGrade(customerId: String): Observable<BaseBean<UserGradeBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        // The customerId argument is sent under the key name, not customerId.
        mapParams["name"] = customerId
        return RetrofitManager.service.getUserGrade(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }

    //4获取车辆数和会员卡张数
    fun getUserCar(customerId: String): Observable<BaseBean<CarNumBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        // Here the argument is sent under the key userId.
        mapParams["userId"] = customerId
        return RetrofitManager.service.getCarNum(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }

    //5我的界面图标菜单
    fun getMineData(linkType: String): Observable<BaseBean<MineDataBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        mapParams["linkType"] = linkType
        // getMineData, getMineData1 and getMineData2 build the same linkType-only body. They
        // differ only in which service method they call, and all three return the MineDataBean
        // response type.
        return RetrofitManager.service.getMineData(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }

    //5我的界面图标菜单
    fun getMineData1(linkType: String): Observable<BaseBean<MineDataBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        mapParams["linkType"] = linkType
        return RetrofitManager.service.getMineData1(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }

    //5我的界面图标菜单
    fun getMineData2(linkType: String): Observable<BaseBean<MineDataBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        mapParams["linkType"] = linkType
        return RetrofitManager.service.getMineData2(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }


    //1获取广告轮播图
    fun getBannerMine(lunboType: String, cityCode: String): Observable<BaseBean<HomeBannerBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        mapParams["lunboType"] = lunboType
        mapParams["cityCode"] = cityCode
        // SecurityModel.getBannerMine builds this same two-key body and calls the same endpoint,
        // so a change to the banner parameters should be made in both places.
        return RetrofitManager.service.getBannerMine(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }

    //登出
    fun getTokeDelete(): Observable<BaseBean<Any>> {
        // Like getUserInfo, logout sends no parameter map, and the payload is typed as Any, so
        // callers can only rely on the BaseBean wrapper.
        return RetrofitManager.service.tokenDelete(getHttpNoBody())
                .compose(SchedulerUtils.ioToMain())
    }

    //获取我的界面app图标信息
    fun getAppIcon(value: String): Observable<BaseBean<IconColorBean>> {
        val params = HashMap<String, Any>()
        // clientType is the fixed string 101 on every call, and only configCode varies with the
        // argument.
        params["clientType"] = "101"
        params["configCode"] = value
        return RetrofitManager.service.getConfigValue(setHttpBody(params))
                .compose(SchedulerUtils.ioToMain())
    }

}
