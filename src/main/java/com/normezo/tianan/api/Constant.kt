/*
 * Collects compile-time string keys and one Boolean flag under a single object.
 */
package com.normezo.tianan.api

object Constant {
    const val MY_LI_PEI = ""
    const val MY_BAO_DAN = ""
    const val MY_ORDER = ""
    const val APP_VERSION = "versionCode"
    /**
     * A const Boolean is inlined into every caller, so changing it only takes effect after the
     * code that reads it is recompiled.
     */
    const val IS_PRODUCT = true
    const val PHONE = "phone"//用户电话
    const val USER_CODE = "userCode" //用户code
    const val CUSTOM_ID = "customID" //用户客户ID
    /**
     * This is a fixed literal run of asterisks, not derived from any phone number, so a mask of
     * another length needs a new value here.
     */
    const val user_id_hide = "***********" //用户电话
    const val TOKEN = "token"
    const val USER_STATE = "userState"
    const val USER_AUTH = "userAuth"//用户是否实名认证
    const val LOCATION = "location"
    const val MAP_TITLE = "mapTitle"
    const val PRO_SUPPORT = "proSupport"//飞机头
    const val BAO_ZHANG = "baoZhang"//电子保单
    const val WHEEL = "wheel"//广播荣誉
    const val HOME_BANNER = "homeBanner"
    const val HOME_BANNER2 = "homeBanner2"
    const val HOME_PRODUCT = "homeProduct"
    const val HOME_ACTIVITY_MENU = "homeActivityMenu"
    const val BAO_ZHANG_MENU = "baoZhangMenu"
    const val WHEEL_MENU = "wheelMenu"
    const val HOME_MENU = "homeMenu"
    const val LOCATION_TAG = "locationTag"
    const val LOCATIONCODE = "locationcode"
    const val MSG_ID = "msgId"
    const val IS_SHOW_NOTICE = "isShowNotice"
    const val OUT_URL_TITLE = "outurltitle"
    const val SMSCODE = "smscode"
    const val URL_H5 = "urlH5"
    const val Left_ClOSE_FLAG = "leftcloseflag"//跳转自定义键打开到H5界面是否只有一个关闭键

    const val ICON_VERSION = "icon_version"//icon文件夹版本号
}
