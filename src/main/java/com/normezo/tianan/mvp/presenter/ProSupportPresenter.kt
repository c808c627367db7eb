/*
 * Loads the pro-support enjoy list and a user's info for one view, sending each model Observable
 * through a BaseObserver built with the presenter's compositeDisposable. getData keeps its results
 * in a field list that it empties at the start of every call, so a call made after an earlier one
 * has finished starts from an empty list. A failure only dismisses loading, and for the list
 * request only while the device reports a network connection.
 */
package com.normezo.tianan.mvp.presenter

import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.BasePresenter
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.Enjoy
import com.normezo.tianan.bean.ProSupportBean
import com.normezo.tianan.bean.UserInfoBean
import com.normezo.tianan.mvp.contract.ProSupportContract
import com.normezo.tianan.mvp.model.ProSupportModel
import com.normezo.tianan.utils.NetStateUtils

import java.util.ArrayList

class ProSupportPresenter : BasePresenter<ProSupportContract.View>(), ProSupportContract.Presenter {

    private val proSupportModel: ProSupportModel by lazy { ProSupportModel() }

    /**
     * The same list object is reused and passed to setData on every success; it is cleared when
     * each getData call starts.
     */
    private var data: ArrayList<Enjoy> = ArrayList()

    override fun getData() {
        data.clear()
        checkViewAttached()
        mRootView?.showLoading()
        proSupportModel.requestProSupportData()
                .subscribe(object : BaseObserver<ProSupportBean>(compositeDisposable) {
                    override fun onSuccees(t: BaseBean<ProSupportBean>) {
                        mRootView?.apply {
                            // addAll appends to the cleared field, so an empty enjoyList leaves
                            // the view with an empty list.
                            data.addAll(t.returns.enjoyList)
                            setData(data)
                            dismissLoading(0)
                        }
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        // Offline the view keeps the no-network state that it shows itself.
                        if (NetStateUtils.isNetworkConnected(MyApplication.context)) mRootView?.dismissLoading(0)
                    }
                })
    }

    /**
     * No showLoading is called here, but both callbacks still dismiss loading.
     */
    override fun getUserInfo(name: String) {
        checkViewAttached()
        proSupportModel.getUserInfo(name)
                .subscribe(object : BaseObserver<UserInfoBean>(compositeDisposable) {
                    override fun onSuccees(t: BaseBean<UserInfoBean>) {
                        mRootView?.apply {
                            // The view receives the whole BaseBean wrapper, not just its returns.
                            setUserInfo(t)
                            dismissLoading(0)
                        }
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        mRootView?.dismissLoading(0)
                    }
                })
    }
}
