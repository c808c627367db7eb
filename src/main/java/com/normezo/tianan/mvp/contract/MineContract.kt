/*
 * Declares the profile page contract. The presenter fetches menu data, user info, grade, sign
 * data, car, banner, integral and config values, and the view receives most of them as BaseBean
 * wrappers. deleteToken and getSignNum have no like-named View method, so their effect rests on
 * the implementation.
 */
package com.normezo.tianan.mvp.contract

import com.hazz.kotlinmvp.base.IBaseView
import com.hazz.kotlinmvp.base.IPresenter
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.CarNumBean
import com.normezo.tianan.bean.IconColorBean
import com.normezo.tianan.bean.IntegrallMail
import com.normezo.tianan.bean.MineDataBean
import com.normezo.tianan.bean.Request
import com.normezo.tianan.bean.SignBean
import com.normezo.tianan.bean.UserGradeBean
import com.normezo.tianan.bean.UserInfoBean

import java.util.ArrayList

interface MineContract {

    //继承自IPresenter 泛型传入了MineContract.View
    interface Presenter : IPresenter<View> {
        /**
         * getMineData, getMineData1 and getMineData2 all take a linkType, and their three View
         * setters all carry BaseBean<MineDataBean>. Only the method chosen keeps the results
         * apart.
         */
        fun getMineData(linkType: String)
        fun getMineData1(linkType: String)
        fun getMineData2(linkType: String)
        fun getUserInfo(id: String)
        fun getUserGrade(id: String)
        fun getSignNum(id: String)
        fun getCarInfo(id: String)
        fun getMineBanner(lunboType: String, cityCode: String)
        fun getIntegral()
        fun getConfigValue(flag:String)
        fun deleteToken()
        fun getSign(id :String)
    }

    //继承自IBaseView
    interface View : IBaseView {
        fun setMineData(data: BaseBean<MineDataBean>)
        fun setMineData1(data: BaseBean<MineDataBean>)
        fun setMineData2(data: BaseBean<MineDataBean>)
        fun setUserInfo(data: BaseBean<UserInfoBean>)
        fun setUserGrade(data: BaseBean<UserGradeBean>)
        fun setMyCar(data: BaseBean<CarNumBean>)
        fun setSign(data: BaseBean<SignBean>)
        fun setMineBanner(homeBean: ArrayList<Request>)
        /**
         * Unlike its neighbours, receives an unwrapped IntegrallMail.
         */
        fun setIntegralValue(data: IntegrallMail)
        fun setConfigValue(data: BaseBean<IconColorBean>)


    }
}
