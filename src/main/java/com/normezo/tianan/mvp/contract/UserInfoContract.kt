/*
 * The presenter reads user info by name and saves name, nickname and city code. The view receives
 * BaseBean<UserInfoBean> and an untyped BaseBean<Any>, the latter through getUserInfoResult, which
 * is a callback.
 */
package com.normezo.tianan.mvp.contract

import com.hazz.kotlinmvp.base.IBaseView
import com.hazz.kotlinmvp.base.IPresenter
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.UserInfoBean

interface UserInfoContract {
    interface Presenter: IPresenter<View>{
        fun getUserInfo(name: String)
        fun saveUserInfo(name: String,nickName: String,cityCode: String)
    }
    interface View: IBaseView{
        fun setUserInfo(userInfo: BaseBean<UserInfoBean>)
        fun getUserInfoResult(userInfo:BaseBean<Any>)
    }
}
