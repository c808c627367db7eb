/*
 * Wraps two face verification requests. getCertifyId sends metaInfo, realName and idNo and returns
 * a certifyIdBean. transferFaceVerify takes a certifyId string and returns an AliResultCodeBean.
 * Both build their body with setHttpBody and apply SchedulerUtils.ioToMain().
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.AliResultCodeBean
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.certifyIdBean
import com.normezo.tianan.net.RetrofitManager
import io.reactivex.Observable

/**
 * description ：WebView
 */
class WebViewModel {
    fun getCertifyId(metaInfo: String, idNo: String, realName: String): Observable<BaseBean<certifyIdBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        mapParams["metaInfo"] = metaInfo
        // HashMap keeps no insertion order, so putting realName before idNo, against the parameter
        // order, makes no difference to the map.
        mapParams["realName"] = realName
        mapParams["idNo"] = idNo
        return RetrofitManager.service.getCertifyId(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }

    //获取阿里人脸识别结果
    fun transferFaceVerify(certifyId: String): Observable<BaseBean<AliResultCodeBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        mapParams["certifyId"] = certifyId
        return RetrofitManager.service.transferFaceVerify(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }
}
