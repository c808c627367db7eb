/*
 * Fetches the full menu set and a user's selected menu for the wheel view. Both methods follow one
 * pattern. Each checks the view, shows loading and subscribes with a BaseObserver built with the
 * presenter's compositeDisposable. On success it sets the data and then dismisses loading. A
 * failure dismisses loading only while NetStateUtils reports a connection, so when the device is
 * offline the loading state is left for the view to handle.
 */
package com.normezo.tianan.mvp.presenter

import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.BasePresenter
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.AllMenuBean
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.UserSelectMenuBean
import com.normezo.tianan.mvp.contract.WheelContract
import com.normezo.tianan.mvp.model.WheelModel
import com.normezo.tianan.utils.NetStateUtils

class WheelPresenter : BasePresenter<WheelContract.View>(), WheelContract.Presenter {

    private val model: WheelModel by lazy { WheelModel() }

    override fun getTabContentData() {
        checkViewAttached()
        mRootView?.showLoading()
        model.requestWheelData()
                .subscribe(object : BaseObserver<AllMenuBean>(compositeDisposable) {
                    override fun onSuccees(t: BaseBean<AllMenuBean>) {
                        // Only allList is taken from the AllMenuBean returns.
                        mRootView?.setTabData(t.returns.allList)
                        // Loading is dismissed only after the data is set.
                        mRootView?.dismissLoading(0)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        // Offline the view keeps the no-network state that it shows itself.
                        if (NetStateUtils.isNetworkConnected(MyApplication.context)) mRootView?.dismissLoading(0)
                    }
                })
    }

    /**
     * userSelectTitle goes to requestWheelTitleData unchanged.
     */
    override fun getUserTabContentData(userSelectTitle: String) {
        checkViewAttached()
        mRootView?.showLoading()
        model.requestWheelTitleData(userSelectTitle)
                .subscribe(object : BaseObserver<UserSelectMenuBean>(compositeDisposable) {
                    override fun onSuccees(t: BaseBean<UserSelectMenuBean>) {
                        // Unlike getTabContentData, the view here receives the whole returns
                        // object rather than one list from it.
                        mRootView?.setUserSelectTabData(t.returns)
                        mRootView?.dismissLoading(0)
                    }

                    // This uses the same failure rule as getTabContentData, so both requests leave
                    // loading in place when the device is offline.
                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        // Offline the view keeps the no-network state that it shows itself.
                        if (NetStateUtils.isNetworkConnected(MyApplication.context)) mRootView?.dismissLoading(0)
                    }
                })
    }
}
