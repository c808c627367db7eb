/*
 * Fetches the network-city list for a city name and a pair of coordinates and hands it to the
 * attached view, with the view's loading indicator shown for the length of the request.
 */
package com.normezo.tianan.mvp.presenter

import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.BasePresenter
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.NetCityBean
import com.normezo.tianan.mvp.contract.NetworkQueryContract
import com.normezo.tianan.mvp.model.NetworkQueryModel

class NetworkQueryPresenter : BasePresenter<NetworkQueryContract.View>(), NetworkQueryContract.Presenter {

    private val model: NetworkQueryModel by lazy { NetworkQueryModel() }

    /**
     * All three arguments go to the model unchanged; every view call goes through mRootView?, so a
     * null view is simply skipped.
     */
    override fun getQueryData(city: String, longitude: String, latitude: String) {
        checkViewAttached()
        mRootView?.showLoading()
        model.getNetCity(city, longitude, latitude)
                .subscribe(object : BaseObserver<NetCityBean>(compositeDisposable) {
                    override fun onSuccees(t: BaseBean<NetCityBean>) {
                        mRootView?.apply {
                            // Loading is dismissed before the list is delivered; a failure only
                            // dismisses loading, so the view keeps its earlier data.
                            dismissLoading(0)
                            setQueryData(t.returns.requestList)
                        }
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        mRootView?.dismissLoading(0)
                    }
                })
    }
}
