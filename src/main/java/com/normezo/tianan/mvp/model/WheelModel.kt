/*
 * Builds two menu requests as string maps and wraps them with setHttpBody. Each is sent through
 * RetrofitManager.service and returned after SchedulerUtils.ioToMain(). Nothing is subscribed
 * here, so the caller starts each call.
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.AllMenuBean
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.UserSelectMenuBean
import com.normezo.tianan.net.RetrofitManager

import io.reactivex.Observable

class WheelModel {

    fun requestWheelData(): Observable<BaseBean<AllMenuBean>> {
        val map = HashMap<String, String>()
        map["menuCode"] = 3.toString()
        return RetrofitManager.service.getMenu(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }
    fun requestWheelTitleData(userSelectTitle:String): Observable<BaseBean<UserSelectMenuBean>> {
        val map = HashMap<String, String>()
        // The caller's selection string is passed on unchanged, with no check for an empty value.
        map["selectedIds"] = userSelectTitle
        return RetrofitManager.service.getMenuTitle(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

}
