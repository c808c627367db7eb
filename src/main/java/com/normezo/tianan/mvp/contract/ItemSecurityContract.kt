/*
 * Pairs getSecurityProductData and getMoreData, both keyed by a type string, with a view that
 * receives each list of SecurityProductEntity through its own setter.
 */
package com.normezo.tianan.mvp.contract

import com.hazz.kotlinmvp.base.IBaseView
import com.hazz.kotlinmvp.base.IPresenter
import com.normezo.tianan.bean.SecurityProductEntity

import java.util.ArrayList

interface ItemSecurityContract {
    //继承自IPresenter 泛型传入了ItemSecurityContract.View
    interface Presenter : IPresenter<View> {
        fun getSecurityProductData(type : String)
        fun getMoreData(type : String)
    }

    //继承自IBaseView
    interface View : IBaseView {
        fun setSecurityProductData(securityItem: ArrayList<SecurityProductEntity>)
        fun setSecurityMoreProductData(securityItem: ArrayList<SecurityProductEntity>)
    }
}
