/*
 * Login contract: the presenter asks for an SMS code, a time value and the login itself; the view
 * gets results, failures and the time.
 */
package com.normezo.tianan.mvp.contract

import com.hazz.kotlinmvp.base.IBaseView
import com.hazz.kotlinmvp.base.IPresenter
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.QuickLoginBean

interface LoginContract {
    //继承自IPresenter 泛型传入了LoginContract.View
    interface Presenter : IPresenter<View> {
        fun getSms(phone : String)
        fun getTime()
        fun login(phone: String, passWord: String, loginMethod: String, verificationCode: String)
    }

    //继承自IBaseView
    interface View : IBaseView {
        fun success(sms : String)
        /**
         * Overloads success by argument type, so an implementer must supply both the String form
         * and this BaseBean<QuickLoginBean> form.
         */
        fun success(data: BaseBean<QuickLoginBean>)
        fun onFailure()
        fun setTime(time : Int)
        fun showError(msg: String, errorCode: Int)
    }
}
