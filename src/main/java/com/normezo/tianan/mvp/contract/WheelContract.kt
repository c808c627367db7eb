/*
 * The presenter loads the full tab list, or a user's selected tabs by title; the view receives the
 * former as ArrayList<All> and the latter as a single UserSelectMenuBean.
 */
package com.normezo.tianan.mvp.contract

import com.hazz.kotlinmvp.base.IBaseView
import com.hazz.kotlinmvp.base.IPresenter
import com.normezo.tianan.bean.All
import com.normezo.tianan.bean.UserSelectMenuBean

import java.util.ArrayList

interface WheelContract {

    //继承自IPresenter 泛型传入了WheelContract.View
    interface Presenter : IPresenter<View> {
        fun getTabContentData()
        fun getUserTabContentData(userSelectTitle : String)
    }

    //继承自IBaseView
    interface View : IBaseView {
        fun setTabData(tab : ArrayList<All>)
        fun setUserSelectTabData(tab : UserSelectMenuBean)
    }
}
