/*
 * Builds the requests for SMS codes, login, password setting and account deletion. Each method
 * puts its arguments into a String-keyed map and passes it through setHttpBody to one endpoint on
 * RetrofitManager.service. The Observable is then composed with SchedulerUtils.ioToMain(). No
 * state is kept between calls. Any order between requesting a code, checking it and using it in
 * login, setPwd or deleteUser is left to the caller.
 */
package com.normezo.tianan.mvp.model

import com.hazz.kotlinmvp.rx.scheduler.SchedulerUtils
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.QuickLoginBean
import com.normezo.tianan.bean.SmsBean
import com.normezo.tianan.net.RetrofitManager
import io.reactivex.Observable

class LoginModel {
    /**
     * @param option 1注册，2登录
     */
    fun requestSmsCode(name: String, option: String): Observable<BaseBean<SmsBean>> {
        val map = HashMap<String, Any>()
        map["name"] = name
        map["option"] = option
        return RetrofitManager.service.getSms(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    /**
     * smsCode is sent under verificationCode, the same key that deleteUser, requestLogin and both
     * password methods use.
     */
    fun checkSmsCode(name: String, smsCode: String): Observable<BaseBean<Any>> {
        val map = HashMap<String, Any>()
        map["name"] = name
        map["verificationCode"] = smsCode
        return RetrofitManager.service.checkVerificationCode(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    fun deleteUser(name: String, smsCode: String): Observable<BaseBean<Any>> {
        val map = HashMap<String, Any>()
        map["verificationCode"] = smsCode
        return RetrofitManager.service.deleteUser(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    /**
     * All four keys are sent on every call, whatever loginMethod holds, so the map always carries
     * both password and verificationCode.
     */
    fun requestLogin(loginMethod: String, name: String, password: String, verificationCode: String): Observable<BaseBean<QuickLoginBean>> {
        val map = HashMap<String, Any>()
        map["name"] = name
        map["password"] = password
        map["loginMethod"] = loginMethod
        map["verificationCode"] = verificationCode

        return RetrofitManager.service.quickLogin(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Sends name, password and verificationCode to the setPwd endpoint.
     */
    fun setPwd(name: String, password: String, verificationCode: String): Observable<BaseBean<Any>> {
        val map = HashMap<String, Any>()
        map["name"] = name
        map["password"] = password
        map["verificationCode"] = verificationCode
        return RetrofitManager.service.setPwd(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }

    /**
     * Uses the same three keys as setPwd; only the endpoint, setPwdOld, differs.
     */
    fun setPwdOld(name: String, password: String, verificationCode: String): Observable<BaseBean<Any>> {
        val map = HashMap<String, Any>()
        map["name"] = name
        map["password"] = password
        map["verificationCode"] = verificationCode
        return RetrofitManager.service.setPwdOld(setHttpBody(map)).compose(SchedulerUtils.ioToMain())
    }
}
