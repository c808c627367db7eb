/*
 * Drives the security screen with one request for the menu tabs and two for banner-style lists.
 * Both banner-style lists come from the same getBannerMine model call. Each method checks the
 * view, shows loading and subscribes with a BaseObserver built with the presenter's
 * compositeDisposable. On success it passes one list from returns to its own view setter and then
 * dismisses loading. A failure dismisses loading only while NetStateUtils reports a connection.
 */
package com.normezo.tianan.mvp.presenter

import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.BasePresenter
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.AllMenuBean
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.HomeBannerBean
import com.normezo.tianan.mvp.contract.SecurityContract
import com.normezo.tianan.mvp.model.SecurityModel
import com.normezo.tianan.utils.NetStateUtils

class SecurityPresenter : BasePresenter<SecurityContract.View>(), SecurityContract.Presenter {

    private val securityModel: SecurityModel by lazy { SecurityModel() }

    /**
     * Takes no arguments, so the model's requestMenuData alone decides which menu data is fetched.
     */
    override fun getTabInfo() {
        checkViewAttached()
        mRootView?.showLoading()
        securityModel.requestMenuData()
                .subscribe(object : BaseObserver<AllMenuBean>(compositeDisposable) {
                    override fun onSuccees(t: BaseBean<AllMenuBean>) {
                        // The tab list is set before loading is dismissed.
                        mRootView?.setTabInfo(t.returns.allList)
                        mRootView?.dismissLoading(0)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        // Offline the view keeps the no-network state that it shows itself.
                        if (NetStateUtils.isNetworkConnected(MyApplication.context)) mRootView?.dismissLoading(0)
                    }
                })
    }

    /**
     * lunboType and cityCode go straight to getBannerMine, and the resulting requestList is
     * delivered through setSecurityBanner.
     */
    override fun getSecurityBanner(lunboType: String, cityCode: String) {
        checkViewAttached()
        mRootView?.showLoading()
        securityModel.getBannerMine(lunboType, cityCode)
                .subscribe(object : BaseObserver<HomeBannerBean>(compositeDisposable) {
                    override fun onSuccees(t: BaseBean<HomeBannerBean>) {
                        mRootView?.setSecurityBanner(t.returns.requestList)
                        mRootView?.dismissLoading(0)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        // Offline the view keeps the no-network state that it shows itself.
                        if (NetStateUtils.isNetworkConnected(MyApplication.context)) mRootView?.dismissLoading(0)
                    }
                })
    }

    /**
     * This makes the same model call as getSecurityBanner, with the same parameters passed
     * through. Only the view setter differs, so any difference between the banner list and the
     * choice list comes from the arguments the caller passes.
     */
    override fun getSecurityChoise(lunboType: String, cityCode: String) {
        checkViewAttached()
        mRootView?.showLoading()
        securityModel.getBannerMine(lunboType, cityCode)
                .subscribe(object : BaseObserver<HomeBannerBean>(compositeDisposable) {
                    override fun onSuccees(t: BaseBean<HomeBannerBean>) {
                        // requestList goes to setSecurityChoice, so the choice list and the banner
                        // list reach the view through separate setters.
                        mRootView?.setSecurityChoice(t.returns.requestList)
                        mRootView?.dismissLoading(0)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        // Offline the view keeps the no-network state that it shows itself.
                        if (NetStateUtils.isNetworkConnected(MyApplication.context)) mRootView?.dismissLoading(0)
                    }
                })
    }
}
