/*
 * Builds H5 page addresses from H5_URL with string templates, which are resolved at compile time
 * because every member is const. Most paths put the route after "#/". That makes it a URL
 * fragment, which is read by the page's front-end router and not sent to the server. Constants
 * ending in "=" are prefixes that the caller completes with a value. For example, PRODUCT_DETAIL
 * plus "42" gives H5_URL + "/tacapp/#/notcar?id=42".
 */
package com.normezo.tianan.api

object H5Constant {

    /**
     * Every other constant here is built from this value by inlining, so changing it only affects
     * code that is recompiled.
     */
    const val H5_URL = "https://h5.insurer.example"       /*生产地址*/
    const val USER_AUTH_URL = "${H5_URL}/tacapp/#/identity/authent"
    /**
     * This holds exactly the same address as USER_AUTH_URL, so either name opens the same page.
     */
    const val REAL_NAME = "${H5_URL}/tacapp/#/identity/authent"
    const val CAR_CLAIMS_URL = "${H5_URL}/tacapp/#/reportcarcase"

    //我的
    const val MY_LI_PEI_URL = "${H5_URL}/tacapp/#/self/claims"
    const val MY_BAO_DAN_URL = "${H5_URL}/tacapp/#/policy/quiry"
    const val MY_QUAN_YI_URL = "${H5_URL}/tacapp/#/mypower/mypower"
    const val MY_CUSTOM_SERIVER_URL = "${H5_URL}/tacapp/#/assistance/serviceonline"
    const val MY_CUSTOM_SERIVER_MANAGE_URL = "${H5_URL}/tacapp/#/assistance/servicemanage"
    const val INVITED_GIFT_URL = "${H5_URL}/tacapp/#/invition"

    const val MY_POINT_MALL = "${H5_URL}/tacapp/#/integral"
    const val MINE_LEVEL = "${H5_URL}/tacapp/#/level"
    /**
     * This is a plain server path without a "#/" route, unlike the page addresses around it.
     */
    const val MINE_LEVEL_IMG = "${H5_URL}/static/link/level/level"

    //首页
    const val HOME_SEARCH = "${H5_URL}/tacapp/#/others/searchresult"
    const val HOME_ACTIVITY_MORE = "${H5_URL}/tacapp/#/others/activeList"
    const val HOME_PRODUCT_MORE = "${H5_URL}/tacapp/#/more/list"

    const val PRODUCT_DETAIL = "${H5_URL}/tacapp/#/notcar?id="
    const val HOME_CAR = "${H5_URL}/tacapp/#/mypower/mypower?type="

    //车
    const val CAR_CENTER_URL = "${H5_URL}/tacapp/#/carCenter/carCenter"

    const val RAFFLE_TICKET = "${H5_URL}/tacapp/#/invition/ticket"//抽奖
    const val MINE_SIGIN = "${H5_URL}/tacapp/#/integral/sign"//签到
    const val MINE_EXANGE = "${H5_URL}/tacapp/#/level/conversion"//兑换码

    const val FEEDBACK = "${H5_URL}/tacapp/#/suggestion"

    //车检
    const val VIOLATION_QUERY = "${H5_URL}/tacapp/#/cartinfo/checkviolation"

    //协议
    const val LOGIN_AGREMENT_DETAIL = "${H5_URL}/tacapp/#/appoint/agreement"

    const val LOGIN_PRO_DETAIL = "${H5_URL}/tacapp/#/appoint/privacy"

    //车险
    const val ORDER_TOTAL_CAR = "${H5_URL}/tacapp/#/carinsurance/confirmplan?id="
    const val PRDER_CAR_SAFE = "${H5_URL}/tacapp/#/carinsurance/car"

    //不用车订单

    const val ORDER_DETAIL_NO_CAR = "${H5_URL}/tacapp/#/notcar/orderdetails?id="
    const val ORDER_DETAIL_NOCAR = "${H5_URL}/tacapp/#/morelist/nodetail?id="

    const val ORDER_MY = "${H5_URL}/tacapp/#/morelist/list"

    const val ORDER_DETAL_CAR = "${H5_URL}/tacapp/#/morelist/detail?id="


    //轮播
    const val WHEEL_DETAIL = "${H5_URL}/tacapp/assets/carrim.html?id="

    //报案
    const val ONE_BAOAN = "${H5_URL}/tacapp/assets/report.html"

    const val YJX_LI_PEI = "${H5_URL}/tacapp/#/settleClaim/settleClaim"
}
