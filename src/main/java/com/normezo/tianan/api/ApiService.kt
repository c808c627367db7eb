/*
 * Declares Retrofit endpoints for the app's mobile back end, covering login and SMS, face
 * verification, user and vehicle data, home content, messages, sign-in and points, cities, orders
 * and menus. Every method is a POST whose relative path is resolved against the base URL of the
 * Retrofit instance that creates this interface. Every method also takes a HashMap sent through
 * @QueryMap, so its entries go into the URL query string rather than a request body. Each method
 * returns an RxJava Observable of BaseBean wrapping an endpoint-specific type, so a matching call
 * adapter must be registered. By Retrofit's usual adapter behaviour, nothing is sent until the
 * Observable is subscribed.
 */
package com.normezo.tianan.api

import com.normezo.tianan.bean.AdBean
import com.normezo.tianan.bean.AdContentBean
import com.normezo.tianan.bean.AliResultCodeBean
import com.normezo.tianan.bean.AllMenuBean
import com.normezo.tianan.bean.AllNetCity
import com.normezo.tianan.bean.AppUpdateBean
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.CarDetailBean
import com.normezo.tianan.bean.CarListBean
import com.normezo.tianan.bean.CarNumBean
import com.normezo.tianan.bean.CarOrderBean
import com.normezo.tianan.bean.FloatButtonBean
import com.normezo.tianan.bean.HomeBannerBean
import com.normezo.tianan.bean.HomeMenuBean
import com.normezo.tianan.bean.IconColorBean
import com.normezo.tianan.bean.IntegrallBean
import com.normezo.tianan.bean.MineDataBean
import com.normezo.tianan.bean.MsgContentBean
import com.normezo.tianan.bean.MsgCountBean
import com.normezo.tianan.bean.MsgListBean
import com.normezo.tianan.bean.MyOrderNoCarBean
import com.normezo.tianan.bean.NetCityBean
import com.normezo.tianan.bean.ProSupportBean
import com.normezo.tianan.bean.QuickLoginBean
import com.normezo.tianan.bean.RegulaAreaBean
import com.normezo.tianan.bean.SecurityProductBean
import com.normezo.tianan.bean.SiftProductBean
import com.normezo.tianan.bean.SignBean
import com.normezo.tianan.bean.SmsBean
import com.normezo.tianan.bean.TagDataBean
import com.normezo.tianan.bean.UserGradeBean
import com.normezo.tianan.bean.UserInfoBean
import com.normezo.tianan.bean.UserSelectMenuBean
import com.normezo.tianan.bean.WeatherBean
import com.normezo.tianan.bean.WheelBean
import com.normezo.tianan.bean.WheelBeanNew
import com.normezo.tianan.bean.certifyIdBean

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Paths have no leading slash, so Retrofit appends them to the base URL's path, and that base URL
 * must end with a slash. Each map value is turned into a query string with toString, and Retrofit
 * rejects a null key or value in a query map. Some paths are shared by several methods. For
 * example, getHomeBannerData, getHomeBannerData2 and getBannerMine all call
 * marketing_banner/bannerList3, and getMineData, getMineData1 and getMineData2 all call
 * link/getLinkByType. Their results can differ only through the map's contents.
 */
interface ApiService {
    /**
     * 获取会员等级
     */
    @POST("customer_login/getNewUserGrade")
    fun getUserGrade(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<UserGradeBean>>

    /**
     * 获取验证码
     */
    @POST("customer_new/getAuthCodeForApp")
    fun getSms(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<SmsBean>>

    /**
     * auth认证
     */
    @POST("customer_login/enterpriseInitFaceVerify")
    fun getCertifyId(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<certifyIdBean>>

    /**
     * 认证结果查询
     */
    @POST("customer_login/enterpriseDescribeFaceVerify")
    fun transferFaceVerify(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<AliResultCodeBean>>

    /**
     * 用户信息界面
     */
    @POST("customer_new/userList")
    fun getUserInfo(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<UserInfoBean>>

    /**
     * 修改用户信息
     */
    @POST("customer_grzl/updaterUser")
    fun alterUserInfo(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<Any>>

    /**
     * 标签
     */
    @POST("push_user_tag/getTagByUser")
    fun getTag(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<TagDataBean>>

    /**
     * 添加车辆
     */
    @POST("vehicle_information/insertSelective")
    fun addCar(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<CarListBean>>

    /**
     * 获取车辆
     */
    @POST("vehicle_information/findVehicle")
    fun getCarListInfo(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<CarListBean>>

    /**
     * 获取车辆详情
     */
    @POST("vehicle_information/findVehicleInfo")
    fun getCarInfo(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<CarDetailBean>>

    /**
     * 修改车辆信息
     */
    @POST("vehicle_information/updateVehicle")
    fun alterCarInfo(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<String>>

    /**
     * 删除车辆信息
     */
    @POST("vehicle_information/deleteVehicle")
    fun deleteCarInfo(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<String>>

    /**
     * 退出登录
     */
    @POST("token/delete")
    fun tokenDelete(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<Any>>

    /**
     * 飞机头
     */
    @POST("label_enjoy/enjoyList")
    fun getSupportData(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<ProSupportBean>>

    /**
     * 天气
     */
    @POST("common_weather/byCity")
    fun getWeather(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<WeatherBean>>

    /**
     * 限行
     */
    @POST("common_violation/regulaArea")
    fun getRegulaArea(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<RegulaAreaBean>>

    /**
     * 轮播
     */
    @POST("marketing_circle/circleList")
    fun getWheelProductData(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<WheelBean>>

    /**
     * 首页banner
     */
    @POST("marketing_banner/bannerList3")
    fun getHomeBannerData(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<HomeBannerBean>>

    /**
     * 首页banner2
     */
    @POST("marketing_banner/bannerList3")
    fun getHomeBannerData2(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<HomeBannerBean>>

    /**
     * 首页icon.
     */
    @POST("label_menu_icon/menuGifIcon")
    fun getHomeMenuData(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<HomeMenuBean>>

    /**
     * 微服务.
     */
    @POST("label_menu_icon/newMenuGifIcon")
    fun getHomeMenuDataNew(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<HomeMenuBean>>

    /**
     * 精选.
     */
    @POST("marketing_choiceness/choicenessList")
    fun getHomeProductData(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<SiftProductBean>>

    /**
     * 安心.
     */
    @POST("marketing_product_commodity/commodityList")
    fun getSecurityProductData(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<SecurityProductBean>>

    /**
     * 广告.
     */
    @POST("marketing_advertisement/advertisementList")
    fun getAdInfo(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<AdBean>>

    /**
     * 新报.告
     */
    @POST("marketing_circle/NewCircleList")
    fun getNewsList(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<WheelBeanNew>>

    /**
     * 活动查询
     */
    @POST("marketing_advertisement/popUpList")
    fun getADContent(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<AdContentBean>>

    /**
     * 系统消息
     */
    @POST("basic_message/findMessageContentList")
    fun getHomeMsgList(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<MsgListBean>>

    /**
     * 系统消息未读数量
     */
    @POST("basic_message/findMessageUnreadNum")
    fun getHomeMsgCount(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<MsgCountBean>>

    /**
     * 系统消息内容
     */
    @POST("basic_message/findMessageContentInfo")
    fun getHomeMsgContent(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<MsgContentBean>>

    ///////////////////////////////////////////////////////////////////////////////
    // 我的
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * 我的更多.
     */
    @POST("link/getLink")
    fun getFloatActionContent(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<FloatButtonBean>>

    /**
     * 我的页面brander
     */
    @POST("marketing_banner/bannerList3")
    fun getBannerMine(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<HomeBannerBean>>

    /**
     * 我的
     */
    @POST("link/getLinkByType")
    fun getMineData(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<MineDataBean>>

    /**
     * web使用
     */
    @POST("link/getLinkByType")
    fun getMineData1(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<MineDataBean>>

    /**
     * 发现
     */
    @POST("link/getLinkByType")
    fun getMineData2(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<MineDataBean>>
    /**
     * 配置图片版本
     */
    @POST("config/getConfigValue")
    fun getConfigValue(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<IconColorBean>>
    /**
     * 签到
     */
    @POST("customer_signin/signIn")
    fun signIn(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<SignBean>>

    /**
     * 签到初始化
     */
    @POST("customer_signin/getSignIntegral")
    fun initSign(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<SignBean>>

    /**
     * 积分列表
     */
    @POST("customer_integralMall/getIntegralDetails")
    fun getIntegral(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<IntegrallBean>>

    //检查新版本
    @POST("common_version/versionUpdate")
    fun getAppVersion(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<AppUpdateBean>>

    /**
     * 获取车牌号
     */
    @POST("vehicle_information/showVehicle")
    fun getCarNum(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<CarNumBean>>


    /**
     * 网点查询城市列表
     */
    @POST("common_dotQuery/dotQueryhAll")
    fun getNetCity(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<NetCityBean>>

    /**
     * 所有城市列表
     */
    @POST("common_initials/cityAll")
    fun getAllCity(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<AllNetCity>>

    /**
     * 一键登陆
     */
    @POST("customer_new/login")
    fun quickLogin(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<QuickLoginBean>>

    /**
     * 设置密码
     *
     * 0有密码 1无密码
     */
    @POST("customer_login/setPasswordNew")
    fun setPwd(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<Any>>

    /**
     * 设置密码旧版本
     *
     * 0有密码 1无密码
     */
    @POST("customer_login/setPassword")
    fun setPwdOld(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<Any>>

    /**
     * 验证码验证
     *
     */
    @POST("customer_login/checkVerificationCode")
    fun checkVerificationCode(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<Any>>


    /**
     * 首页 微服务菜单
     */
    @POST("label_menu_icon/carServiceIcon")
    fun getCarServiceIcon(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<HomeMenuBean>>

    /**
     * 获取订单总数
     */
    @POST("nonCar_order/selectOrderList")
    fun getMyOrder(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<MyOrderNoCarBean>>

    /**
     * 获取订单总数
     */
    @POST("cxOrder/queryCxOrder")
    fun getCarMyOrder(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<CarOrderBean>>

    /**
     * 取消未接保险订单
     */
    @POST("nonCar_order/cancelOrder")
    fun cancelMyOrder(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<Any>>

    /**
     * 取消车险订单
     */
    @POST("cxOrder/cancelOrder")
    fun cancleCarMyOrder(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<Any>>

    /**
     * 注销
     */
    @POST("customer_new/deleteUser")
    fun deleteUser(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<Any>>

    /**
     * 获取所有菜单
     */
    @POST("label_configure/menuAll")
    fun getMenu(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<AllMenuBean>>

    /**
     * 获取我的选择
     */
    @POST("label_configure/discoveryPageTitle")
    fun getMenuTitle(@QueryMap map: HashMap<String, Any>): Observable<BaseBean<UserSelectMenuBean>>
}
