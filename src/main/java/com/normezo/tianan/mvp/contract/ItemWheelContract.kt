/*
 * The presenter loads WheelEntity lists for a tab type, at first or through loadMoreData. The view
 * gets the two results through setTabContent and setMoreContent, which share one list type.
 */
package com.normezo.tianan.mvp.contract

import com.hazz.kotlinmvp.base.IBaseView
import com.hazz.kotlinmvp.base.IPresenter
import com.normezo.tianan.bean.WheelEntity

import java.util.ArrayList

interface ItemWheelContract {

    //继承自IPresenter 泛型传入了ItemWheelContract.View
    interface Presenter : IPresenter<View> {
        fun getTabContent(type : String)
        fun loadMoreData(type : String)
    }

    //继承自IBaseView
    interface View : IBaseView {
        fun setTabContent(tabContent: ArrayList<WheelEntity>)
        fun setMoreContent(tabContent: ArrayList<WheelEntity>)
    }
}
