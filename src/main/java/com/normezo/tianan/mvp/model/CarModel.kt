/*
 * Wraps the car endpoints. Each method puts its arguments in a map and wraps it with setHttpBody.
 * It then calls the matching RetrofitManager.service method and composes SchedulerUtils.ioToMain()
 * onto the returned Observable.
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.CarListBean
import com.normezo.tianan.net.RetrofitManager

import io.reactivex.Observable

import java.util.HashMap

class CarModel {

    fun getCarList(customerId:String):Observable<BaseBean<CarListBean>>{
        val map = HashMap<String,Any>()
        // The customerId argument is sent under the key userId.
        map["userId"] = customerId
        return RetrofitManager.service.getCarListInfo(setHttpBody(map))
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * All six values are sent as given, with no checks; registrationDate keeps whatever string
     * format the caller supplies.
     */
    fun addCarInfo(licensePlateNumber:String,vehicleType:String,frameNumber:String,engineNumber:String,registrationDate:String,userId:String):Observable<BaseBean<CarListBean>>{
        val map = HashMap<String,Any>()
        map["licensePlateNumber"] = licensePlateNumber
        map["vehicleType"] = vehicleType
        map["frameNumber"] = frameNumber
        map["engineNumber"] = engineNumber
        map["registrationDate"] = registrationDate
        map["userId"] = userId
        return RetrofitManager.service.addCar(setHttpBody(map))
                .compose(SchedulerUtils.ioToMain())
    }

    fun deleteCar(customerId: String,id:String):Observable<BaseBean<String>>{
        val map = HashMap<String,Any>()
        // The car is named by id, sent alongside userId.
        map["userId"] = customerId
        map["id"] = id
        return RetrofitManager.service.deleteCarInfo(setHttpBody(map))
                .compose(SchedulerUtils.ioToMain())
    }
}
