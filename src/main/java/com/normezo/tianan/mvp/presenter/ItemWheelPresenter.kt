/*
 * Loads a paged list of items for a given type through ItemWheelModel and hands each page to the
 * attached view. getTabContent resets the shared pageNo counter to the first page and the view
 * replaces its list. loadMoreData moves the counter forward and the view appends the results. Both
 * requests register their subscription in compositeDisposable through BaseObserver.
 */
package com.normezo.tianan.mvp.presenter

import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.BasePresenter
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.WheelBean
import com.normezo.tianan.mvp.contract.ItemWheelContract
import com.normezo.tianan.mvp.model.ItemWheelModel

class ItemWheelPresenter : BasePresenter<ItemWheelContract.View>() ,ItemWheelContract.Presenter{
    /**
     * Fixed at 10 items per request; it is never changed, so every page asks for the same count.
     */
    private var  pageSize = 10
    /**
     * Holds the 1-based page most recently requested, e.g. after a refresh it is 1, and two
     * load-mores then request pages 2 and 3.
     */
    private var  pageNo = 1
    private val wheelModel by lazy {
        ItemWheelModel()
    }

    /**
     * 初始化数据
     */
    override fun getTabContent(type: String) {
        checkViewAttached()
        // A refresh always starts again from the first page, whatever load-more requests came
        // before it.
        pageNo = 1
        wheelModel.requestWheelData(type, pageNo, pageSize)
                .subscribe(object : BaseObserver<WheelBean>(compositeDisposable) {
                    override fun onSuccees(t: BaseBean<WheelBean>) {
                        mRootView?.dismissLoading(0)
                        mRootView?.setTabContent(t.returns.pager.entities)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        mRootView?.dismissLoading(0)
                    }
                })
    }

    /**
     * 加载更多
     */
    override fun loadMoreData(type: String) {
        // The pre-increment means the request uses the new value: pageNo 1 becomes 2, and page 2
        // is requested.
        wheelModel.requestWheelData(type, ++pageNo, pageSize)
                .subscribe(object : BaseObserver<WheelBean>(compositeDisposable) {
                    override fun onSuccees(t: BaseBean<WheelBean>) {
                        mRootView?.dismissLoading(0)
                        mRootView?.setMoreContent(t.returns.pager.entities)
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        // The failed page is asked again by the next load-more.
                        pageNo--
                        mRootView?.dismissLoading(0)
                    }

                })
    }
}
