/*
 * Builds requests for the app version, config icon, ad content, floating button, ad data and tags.
 * Each method fills a String-keyed map, passes it through setHttpBody to one
 * RetrofitManager.service endpoint and composes the Observable with SchedulerUtils.ioToMain(). The
 * class keeps no state.
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.AdContentBean
import com.normezo.tianan.bean.AppUpdateBean
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.FloatButtonBean
import com.normezo.tianan.bean.IconColorBean
import com.normezo.tianan.bean.MineDataBean
import com.normezo.tianan.bean.TagDataBean
import com.normezo.tianan.net.RetrofitManager
import io.reactivex.Observable

class MainModel {

    fun getVersion(): Observable<BaseBean<AppUpdateBean>> {
        val map = HashMap<String, Any>()
        // clientType is the fixed string "101". getAppIcon and getADContent send the same value.
        map["clientType"] = "101"
        return RetrofitManager.service.getAppVersion(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    fun getAppIcon(value: String): Observable<BaseBean<IconColorBean>> {
        val map = HashMap<String, Any>()
        map["clientType"] = "101"
        // An empty value leaves configCode out, so only clientType is sent. HomeModel.getAppIcon
        // always sends configCode.
        if (!value.equals("")) {
            map["configCode"] = value
        }
        return RetrofitManager.service.getConfigValue(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    fun getADContent(): Observable<BaseBean<AdContentBean>> {
        val map = HashMap<String, Any>()
        map["clientType"] = "101"
        return RetrofitManager.service.getADContent(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }
    /**
     * The code argument is sent under the key linkCode.
     */
    fun getFloatContent(code: String): Observable<BaseBean<FloatButtonBean>> {
        val map = HashMap<String, Any>()
        map["linkCode"] = code
        return RetrofitManager.service.getFloatActionContent(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Calls getMineData and yields a MineDataBean for the given linkType.
     */
    fun getAdData(linkType: String): Observable<BaseBean<MineDataBean>> {
        val map = HashMap<String, Any>()
        map["linkType"] = linkType
        return RetrofitManager.service.getMineData(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Sends an empty map through setHttpBody.
     */
    fun getTag(): Observable<BaseBean<TagDataBean>> {
        val map = HashMap<String, Any>()
        return RetrofitManager.service.getTag(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }


}
