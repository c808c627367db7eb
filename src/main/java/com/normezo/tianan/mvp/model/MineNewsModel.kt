/*
 * Fetches the message list by sending a single-entry body to getHomeMsgList and composing the call
 * with SchedulerUtils.ioToMain().
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.MsgListBean
import com.normezo.tianan.net.RetrofitManager
import io.reactivex.Observable

/**
 * description ：MineNews
 */
class MineNewsModel {
    fun requestHomeMsgList(pushWho: String): Observable<BaseBean<MsgListBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        // The pushWho argument is sent under the key phone.
        mapParams["phone"] = pushWho
        return RetrofitManager.service.getHomeMsgList(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }
}
