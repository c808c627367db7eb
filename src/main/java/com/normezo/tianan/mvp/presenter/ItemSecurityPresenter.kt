/*
 * Loads a paged list of security products for a type and keeps the loaded pages in mData.
 * getSecurityProductData starts over at page 1 and replaces the list, while getMoreData asks for
 * the next page and appends it. getMoreData relies on an earlier first load having set pageNo.
 * Both turn the incoming type into the mTypeSold and mType request fields the same way.
 */
package com.normezo.tianan.mvp.presenter

import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.BasePresenter
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.SecurityProductBean
import com.normezo.tianan.bean.SecurityProductEntity
import com.normezo.tianan.mvp.contract.ItemSecurityContract
import com.normezo.tianan.mvp.model.ItemSecurityModel

class ItemSecurityPresenter:BasePresenter<ItemSecurityContract.View>(),ItemSecurityContract.Presenter{


    /**
     * Holds every page loaded since the last first-page load and is the same list handed to
     * setSecurityProductData.
     */
    var mData = ArrayList<SecurityProductEntity>()
    private var pageSize = 10
    private var pageNo = 1
    private var mTypeSold: String = ""
    private var mType: String = ""
    private val securityProductModel: ItemSecurityModel by lazy { ItemSecurityModel() }

    override fun getSecurityProductData(type: String) {
        pageNo = 1
        checkViewAttached()
        mRootView?.showLoading()
        mData.clear()
        // A type of "1" sets mTypeSold to "1" with no mType, and "0" sends both empty. Any other
        // value, such as "3", goes through as mType "3" with mTypeSold empty.
        if ("1" == type) {
            mTypeSold = "1"
            mType = ""
        } else {
            mTypeSold = ""
            mType = if ("0" == type) {
                ""
            } else {
                type
            }
        }
        securityProductModel.requestSecurityProductData(pageNo,pageSize,mTypeSold,mType).subscribe(object : BaseObserver<SecurityProductBean>(getCompositeDisposable()) {
            override fun onSuccees(t: BaseBean<SecurityProductBean>) {
                mRootView?.apply {
                    dismissLoading(0)
                    // Cleared here as well as before the request, so the view gets only this
                    // response's items.
                    mData.clear()
                    mData.addAll(t.returns.pager.entities)
                    setSecurityProductData(mData)
                }
            }
            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                mRootView?.dismissLoading(0)
            }
        })
    }

    override fun getMoreData(type: String) {
        checkViewAttached()
        if ("1" == type) {
            mTypeSold = "1"
            mType = ""
        } else {
            mTypeSold = ""
            mType = if ("0" == type) {
                ""
            } else {
                type
            }
        }
        // Pre-increment: after a first load pageNo is 1, so the first load-more asks for page 2.
        securityProductModel.requestSecurityProductData(++pageNo,pageSize,mTypeSold,mType).subscribe(object : BaseObserver<SecurityProductBean>(getCompositeDisposable()) {
            override fun onSuccees(t: BaseBean<SecurityProductBean>) {
                mRootView?.apply {
                    // Only the load-more success passes 1. The view gets just the new page, while
                    // mData keeps the whole list.
                    dismissLoading(1)
                    mData.addAll(t.returns.pager.entities)
                    setSecurityMoreProductData(t.returns.pager.entities as ArrayList<SecurityProductEntity>)
                }
            }
            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                // The failed page is asked again by the next load-more.
                pageNo--
                mRootView?.dismissLoading(0)
            }
        })
    }


}
