/*
 * Reads and saves a user's profile through UserInfoModel for the attached view. getUserInfo runs
 * with no loading indicator and no reaction to failure. saveUserInfo wraps the save in showLoading
 * and dismissLoading and then passes the whole BaseBean result to getUserInfoResult.
 */
package com.normezo.tianan.mvp.presenter

import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.BasePresenter
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.UserInfoBean
import com.normezo.tianan.mvp.contract.UserInfoContract
import com.normezo.tianan.mvp.model.UserInfoModel

class UserInfoPresenter : BasePresenter<UserInfoContract.View>(), UserInfoContract.Presenter {

    private val model: UserInfoModel by lazy { UserInfoModel() }

    override fun getUserInfo(name: String) {
        checkViewAttached()
        model.getUserInfo(name)
                .subscribe(object : BaseObserver<UserInfoBean>(compositeDisposable) {
                    override fun onSuccees(t: BaseBean<UserInfoBean>) {
                        mRootView?.setUserInfo(t)
                    }

                    // A failed fetch makes no view call, so the view keeps whatever it showed
                    // before.
                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    }
                })
    }

    override fun saveUserInfo(name: String, nickName: String, cityCode: String) {
        checkViewAttached()
        mRootView?.showLoading()
        model.saveUserInfo(name, nickName, cityCode)
                .subscribe(object : BaseObserver<Any>(compositeDisposable) {
                    override fun onSuccees(t: BaseBean<Any>) {
                        mRootView?.apply {
                            dismissLoading(0)
                            getUserInfoResult(t)
                        }
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        // On failure loading is dismissed but getUserInfoResult is not called, so
                        // the view hears of a failed save only through the loading state.
                        mRootView?.dismissLoading(0)
                    }
                })
    }

}
