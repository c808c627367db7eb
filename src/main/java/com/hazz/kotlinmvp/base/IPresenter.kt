package com.hazz.kotlinmvp.base

/**
 * A presenter works for one view at a time: attachView before the first request, detachView when
 * the view goes away.
 */
interface IPresenter<in V : IBaseView> {

    fun attachView(mRootView: V)

    fun detachView()
}
