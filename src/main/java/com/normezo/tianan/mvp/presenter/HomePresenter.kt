/*
 * Loads the home screen's data through HomeModel. Each request method subscribes to a model
 * Observable with a BaseObserver that shares the presenter's composite disposable, then hands the
 * result list or bean to the attached view. Several callbacks report to the view's dismissLoading
 * with the shared loadingCountdown, which is read and then decremented. So the number the view
 * receives depends on the order in which responses come back. Calls made through mRootView?. do
 * nothing when no view is set.
 */
package com.normezo.tianan.mvp.presenter

import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.BasePresenter
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.HomeBannerBean
import com.normezo.tianan.bean.HomeMenuBean
import com.normezo.tianan.bean.IconColorBean
import com.normezo.tianan.bean.MsgCountBean
import com.normezo.tianan.bean.SiftProductBean
import com.normezo.tianan.bean.WheelBeanNew
import com.normezo.tianan.mvp.contract.HomeContract
import com.normezo.tianan.mvp.model.HomeModel
import com.normezo.tianan.utils.ToastUtil

class HomePresenter:BasePresenter<HomeContract.View>(),HomeContract.Presenter{

    /**
     * Shared by the banner, activity, car-owner, menu and product callbacks and by disLoad. Each
     * passes the current value and then lowers it by one: the first response passes 2 and leaves
     * 1, the second passes 1 and leaves 0. It is never reset in this class.
     */
    private var loadingCountdown = 2
    private var pageSize = 10
    /**
     * pageNo and pageSize are not changed anywhere in this class, so requestHomeProduct always
     * asks for page 1 with 10 items.
     */
    private var pageNo: Int = 1
    private val homeModel:HomeModel by lazy { HomeModel() }
    override fun requestHomeBanner(cityCode:String) {
        checkViewAttached()
        // showLoading runs before the request; the matching dismissLoading comes from whichever
        // callback fires.
        mRootView?.showLoading()
        homeModel.requestHomeBannerData("新版首页banner",cityCode)
                .subscribe(object : BaseObserver<HomeBannerBean>(getCompositeDisposable()) {
                    override fun onSuccees(t: BaseBean<HomeBannerBean>) {
                        // Success and failure both lower the counter, so a failed request still
                        // counts toward the loading total.
                        mRootView?.dismissLoading(loadingCountdown--)
                        mRootView?.setHomeBannerData(t.returns.requestList)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        mRootView?.dismissLoading(loadingCountdown--)
                        // Only this failure path shows a toast, and its text includes the
                        // exception's string form.
                        ToastUtil().showToast("网络请求失败，请检查网络，下拉重试！$e")
                    }
                })
    }
    override fun requestHomeBanner2(cityCode:String) {
        checkViewAttached()
        mRootView?.showLoading()
        homeModel.requestHomeBannerData2("新版首页活动",cityCode)
                .subscribe(object : BaseObserver<HomeBannerBean>(getCompositeDisposable()) {
                    override fun onSuccees(t: BaseBean<HomeBannerBean>) {
                        mRootView?.dismissLoading(loadingCountdown--)
                        mRootView?.setHomeBannerData2(t.returns.requestList)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        mRootView?.dismissLoading(loadingCountdown--)
                    }
                })
    }
    override fun requestCarOwner() {
        checkViewAttached()
        mRootView?.showLoading()
        homeModel.requestCarOwner()
                .subscribe(object : BaseObserver<HomeMenuBean>(getCompositeDisposable()) {
                    override fun onSuccees(t: BaseBean<HomeMenuBean>) {
                        mRootView?.dismissLoading(loadingCountdown--)
                        mRootView?.setCarOwner(t.returns.basicMenuIconList)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        mRootView?.dismissLoading(loadingCountdown--)
                    }
                })
    }
    override fun requestNews() {
        checkViewAttached()
        mRootView?.showLoading()
        homeModel.requestNews("5",1,3)
                .subscribe(object : BaseObserver<WheelBeanNew>(getCompositeDisposable()) {
                    override fun onSuccees(t: BaseBean<WheelBeanNew>) {
                        // The news and config callbacks pass 0 and leave loadingCountdown
                        // unchanged.
                        mRootView?.dismissLoading(0)
                        mRootView?.setNews(t.returns.carCircleList)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        mRootView?.dismissLoading(0)
                    }
                })
    }

    override fun getConfigValue(type: String) {
        checkViewAttached()
        mRootView?.showLoading()
        homeModel.getAppIcon(type)
                .subscribe(object : BaseObserver<IconColorBean>(getCompositeDisposable()) {
                    override fun onSuccees(t: BaseBean<IconColorBean>) {
                        mRootView?.dismissLoading(0)
                        mRootView?.setConfigValue(t)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        mRootView?.dismissLoading(0)
                    }
                })
    }

    override fun requestHomeMenuNew() {
        // Unlike the methods above, this and requestHomeProduct neither check the view nor call
        // showLoading, yet their callbacks still lower the shared counter.
        homeModel.requestHomeMenuDataNew().subscribe(object : BaseObserver<HomeMenuBean>(getCompositeDisposable()) {
            override fun onSuccees(t: BaseBean<HomeMenuBean>) {
                mRootView?.dismissLoading(loadingCountdown--)
                mRootView?.setHomeMenuNew(t.returns.basicMenuIconList)

            }
            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                mRootView?.dismissLoading(loadingCountdown--)
            }
        })
    }

    override fun requestHomeProduct() {
        homeModel.requestSiftProductData(pageNo,pageSize).subscribe(object : BaseObserver<SiftProductBean>(getCompositeDisposable()) {
            override fun onSuccees(t: BaseBean<SiftProductBean>) {
                mRootView?.dismissLoading(loadingCountdown--)
                mRootView?.setHomeProduct(t.returns.pager.entities)
            }
            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                mRootView?.dismissLoading(loadingCountdown--)
            }
        })
    }

    override fun requestHomeMsgCount(phone: String) {
        homeModel.requestHomeMsgCount(phone).subscribe(object :BaseObserver<MsgCountBean>(getCompositeDisposable()){
            override fun onSuccees(t: BaseBean<MsgCountBean>) {
                // Only a success reaches the view; a failure is ignored and the loading state is
                // not touched.
                mRootView?.setMgsNum(t.returns)
            }
            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
            }

        })
    }

    override fun loadMoreData() {
    }

    override fun disLoad() {
        // Lowers the shared counter by one without any request, passing the value it held before
        // the decrement.
        mRootView?.dismissLoading(loadingCountdown--)
    }

    override fun getWeather(city: String) {
    }



}
