/*
 * Declares the home screen contract: presenter requests and the view callbacks that carry banners,
 * news, car-owner and menu icons, products, weather, message count and a config value. Nothing in
 * the interfaces links a request to a setter, so the presenter implementation decides which View
 * method each response reaches.
 */
package com.normezo.tianan.mvp.contract

import com.hazz.kotlinmvp.base.IBaseView
import com.hazz.kotlinmvp.base.IPresenter
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.BasicMenuIcon
import com.normezo.tianan.bean.Entity
import com.normezo.tianan.bean.IconColorBean
import com.normezo.tianan.bean.MsgCountBean
import com.normezo.tianan.bean.Request
import com.normezo.tianan.bean.WeatherBean
import com.normezo.tianan.bean.WheelEntityNew

import java.util.ArrayList

interface HomeContract {
    //继承自IPresenter 泛型传入了HomeContract.View
    interface Presenter : IPresenter<View> {
        fun requestHomeBanner(cityCode:String)
        fun requestNews()
        fun requestCarOwner()
        fun requestHomeMenuNew()
        fun requestHomeProduct()
        fun loadMoreData()
        fun requestHomeMsgCount(phone: String)
        fun getConfigValue(type:String)
        /**
         * Takes the same city code as requestHomeBanner; its like-named setter setHomeBannerData2
         * also carries an ArrayList<Request>.
         */
        fun requestHomeBanner2(cityCode: String)
        fun getWeather(city:String)
        fun disLoad()
    }

    //继承自IBaseView
    interface View : IBaseView {
        //定义了获取首页消息，成功和失败的回调，用于更新UI
        fun setNews(homeBean: ArrayList<WheelEntityNew>)
        fun setHomeBannerData(homeBean: ArrayList<Request>)
        fun setHomeBannerData2(homeBean: ArrayList<Request>)
        fun setCarOwner(homeBean: ArrayList<BasicMenuIcon>)
        fun setHomeMenuNew(menus: ArrayList<BasicMenuIcon>)
        fun setHomeProduct(products: ArrayList<Entity>)
        fun setHomeWeather(weather:WeatherBean)
        fun setMgsNum(count : MsgCountBean)
        fun setConfigValue(msg:BaseBean<IconColorBean>)
        /**
         * Reports a failure with a message and a numeric code.
         */
        fun showError(msg: String, errorCode: Int)
    }
}
