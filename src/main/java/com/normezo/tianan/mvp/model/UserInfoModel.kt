/*
 * Reads and updates user data. getUserInfo sends name to the getUserInfo endpoint, and
 * saveUserInfo sends name, nickName and cityCode to alterUserInfo. Both use setHttpBody bodies
 * composed with SchedulerUtils.ioToMain().
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.UserInfoBean
import com.normezo.tianan.net.RetrofitManager
import io.reactivex.Observable

/**
 * description ：UserInfo
 */
class UserInfoModel {

    //3获取用户信息
    fun getUserInfo(name: String): Observable<BaseBean<UserInfoBean>> {
        //传入参数
        val map = HashMap<String, Any>()
        map["name"] = name
        return RetrofitManager.service.getUserInfo(setHttpBody(map))
                .compose(SchedulerUtils.ioToMain())
    }

    //修改用户信息
    fun saveUserInfo(name: String, nickName: String, cityCode: String): Observable<BaseBean<Any>> {
        //传入参数
        val map = HashMap<String, Any>()
        // All three values are put in unconditionally, so empty strings stay in the map rather
        // than being dropped.
        map["name"] = name//姓名
        map["nickName"] = nickName
        map["cityCode"] = cityCode//地址

        return RetrofitManager.service.alterUserInfo(setHttpBody(map))
                .compose(SchedulerUtils.ioToMain())
    }
}
