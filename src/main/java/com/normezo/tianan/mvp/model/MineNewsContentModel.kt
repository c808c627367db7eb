/*
 * Fetches one message's content. The id is placed in a single-entry map, converted with
 * setHttpBody and sent through getHomeMsgContent, with SchedulerUtils.ioToMain() composed onto the
 * returned Observable.
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.MsgContentBean
import com.normezo.tianan.net.RetrofitManager
import io.reactivex.Observable

/**
 * description ：MineNewsContent
 */
class MineNewsContentModel {
    fun requestHomeMsgContent(id: String): Observable<BaseBean<MsgContentBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        mapParams["id"] = id
        return RetrofitManager.service.getHomeMsgContent(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }

}
