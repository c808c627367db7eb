/*
 * The presenter loads tab info and two carousel lists keyed by lunboType and cityCode; the view
 * receives tabs as ArrayList<All> and both lists as ArrayList<Request>.
 */
package com.normezo.tianan.mvp.contract

import com.hazz.kotlinmvp.base.IBaseView
import com.hazz.kotlinmvp.base.IPresenter
import com.normezo.tianan.bean.All
import com.normezo.tianan.bean.Request

import java.util.ArrayList

interface SecurityContract {
    //继承自IPresenter 泛型传入了SecurityContract.View
    interface Presenter : IPresenter<View> {
        fun getTabInfo()
        fun getSecurityBanner(lunboType : String, cityCode:String)
        /**
         * Named getSecurityChoise, while the View side is setSecurityChoice.
         */
        fun getSecurityChoise(lunboType : String, cityCode:String)
    }

    //继承自IBaseView
    interface View : IBaseView {
        fun setTabInfo(tabInfo : ArrayList<All>)
        fun setSecurityBanner(homeBean: ArrayList<Request>)
        fun setSecurityChoice(homeBean: ArrayList<Request>)
    }
}
