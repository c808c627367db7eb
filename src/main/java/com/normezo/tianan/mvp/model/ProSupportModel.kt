/*
 * Offers two independent requests. getSupportData is called with no parameter map through
 * getHttpNoBody. The user info lookup sends name in a setHttpBody body to getUserInfo. Both are
 * composed with SchedulerUtils.ioToMain().
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.ProSupportBean
import com.normezo.tianan.bean.UserInfoBean
import com.normezo.tianan.net.RetrofitManager
import io.reactivex.Observable

/**
 * description ：ProSupport
 */
class ProSupportModel {
    // 获取各种类型险种同时投保
    fun requestProSupportData(): Observable<BaseBean<ProSupportBean>> {
        return RetrofitManager.service.getSupportData(getHttpNoBody())
                .compose(SchedulerUtils.ioToMain())
    }

    //3获取用户信息
    fun getUserInfo(name: String): Observable<BaseBean<UserInfoBean>> {
        //传入参数
        val params = HashMap<String, Any>()
        // UserInfoModel.getUserInfo builds this same single-key body for the same endpoint.
        params["name"] = name
        return RetrofitManager.service.getUserInfo(setHttpBody(params))
                .compose(SchedulerUtils.ioToMain())
    }


}
