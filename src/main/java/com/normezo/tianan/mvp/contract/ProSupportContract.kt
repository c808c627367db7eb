/*
 * getData takes no argument and its results come back through setData as a list of Enjoy.
 * getUserInfo is keyed by name, and the View receives the whole BaseBean<UserInfoBean> wrapper.
 */
package com.normezo.tianan.mvp.contract

import com.hazz.kotlinmvp.base.IBaseView
import com.hazz.kotlinmvp.base.IPresenter
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.Enjoy
import com.normezo.tianan.bean.UserInfoBean

import java.util.ArrayList

interface ProSupportContract {

    //继承自IPresenter 泛型传入了ProSupportContract.View
    interface Presenter : IPresenter<View> {
        fun getData()
        fun getUserInfo(name: String)
    }

    //继承自IBaseView
    interface View : IBaseView {
        fun setData(data: ArrayList<Enjoy>)
        fun setUserInfo(userInfo:BaseBean<UserInfoBean>)
    }
}
