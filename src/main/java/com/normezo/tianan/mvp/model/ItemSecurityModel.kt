/*
 * Requests one page of security products. The four arguments go into a map for setHttpBody and
 * then to getSecurityProductData, and the Observable is composed with SchedulerUtils.ioToMain().
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.SecurityProductBean
import com.normezo.tianan.net.RetrofitManager
import io.reactivex.Observable

class ItemSecurityModel {
    fun requestSecurityProductData(pageNo: Int, pageSize: Int, sold: String,commodityCombinationlClass:String): Observable<BaseBean<SecurityProductBean>> {
        val map = HashMap<String, Any>()
        map["pageNo"] = pageNo
        map["pageSize"] = pageSize
        map["sold"] = sold
        // The parameter commodityCombinationlClass is sent under the shorter key
        // commodityComClass.
        map["commodityComClass"] = commodityCombinationlClass
        return RetrofitManager.service.getSecurityProductData(setHttpBody(map))
                .compose(SchedulerUtils.ioToMain())
    }
}
