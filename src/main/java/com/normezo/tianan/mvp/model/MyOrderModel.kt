/*
 * Builds order requests for two kinds of orders. One kind has a paged list and a cancel call
 * through getMyOrder and cancelMyOrder. The other has a status-filtered list and a cancel call
 * through getCarMyOrder and cancleCarMyOrder. Every method fills a fresh map, wraps it with
 * setHttpBody and composes the call with SchedulerUtils.ioToMain(); nothing is kept between calls.
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.CarOrderBean
import com.normezo.tianan.bean.MyOrderNoCarBean
import com.normezo.tianan.net.RetrofitManager
import io.reactivex.Observable

/**
 * description ：MyOrder
 */
class MyOrderModel {
    fun requestMyOrderNoCar(pageNo: String, pageSize: String, paymentFlag: String): Observable<BaseBean<MyOrderNoCarBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        // The paging values stay strings exactly as the caller passes them; pageNo and pageSize
        // get no range or number check before they go into the map.
        mapParams["pageNo"] = pageNo
        mapParams["pageSize"] = pageSize
        mapParams["paymentFlag"] = paymentFlag
        return RetrofitManager.service.getMyOrder(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }

    //取消订单接口
    fun cancelMyOrderNoCar(orderNo: String): Observable<BaseBean<Any>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        mapParams["orderNo"] = orderNo
        return RetrofitManager.service.cancelMyOrder(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }

    //order
    fun requestMyOrderCar(phoneNum: String, orderStatus: String): Observable<BaseBean<CarOrderBean>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        // The phoneNum argument is sent under the key customId.
        mapParams["customId"] = phoneNum
        mapParams["orderStatus"] = orderStatus
        return RetrofitManager.service.getCarMyOrder(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }

    //取消订单
    fun requestCancleMyOrderCar(orderNo: String): Observable<BaseBean<Any>> {
        //传入参数
        val mapParams = HashMap<String, Any>()
        mapParams["orderNo"] = orderNo
        return RetrofitManager.service.cancleCarMyOrder(setHttpBody(mapParams))
                .compose(SchedulerUtils.ioToMain())
    }

}
