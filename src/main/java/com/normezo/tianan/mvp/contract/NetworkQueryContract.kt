/*
 * The presenter queries by city, with longitude and latitude passed as strings; the view receives
 * the results as an ArrayList<RequestList>.
 */
package com.normezo.tianan.mvp.contract

import com.hazz.kotlinmvp.base.IBaseView
import com.hazz.kotlinmvp.base.IPresenter
import com.normezo.tianan.bean.RequestList

import java.util.ArrayList

interface NetworkQueryContract {
    //继承自IPresenter 泛型传入了NetworkQueryContract.View
    interface Presenter : IPresenter<View> {
        fun getQueryData(city : String,longitude:String, latitude:String)
    }

    //继承自IBaseView
    interface View : IBaseView {
        fun setQueryData(data:ArrayList<RequestList>)

    }
}
