package com.normezo.tianan.base

import com.hazz.kotlinmvp.base.IBaseView
import com.hazz.kotlinmvp.base.IPresenter

import io.reactivex.disposables.CompositeDisposable

/**
 * Keeps the attached view and the subscriptions of its requests. Every BaseObserver adds its
 * subscription to compositeDisposable, so detachView stops the requests still running.
 */
open class BasePresenter<T : IBaseView> : IPresenter<T> {

    var mRootView: T? = null
        private set

    // Read as the property and through getCompositeDisposable(); the getter gets another JVM name
    // so that the two do not clash.
    @get:JvmName("compositeDisposableOf")
    val compositeDisposable = CompositeDisposable()

    fun getCompositeDisposable(): CompositeDisposable = compositeDisposable

    override fun attachView(mRootView: T) {
        this.mRootView = mRootView
    }

    override fun detachView() {
        mRootView = null
        // clear() stops the running requests and leaves the container usable.
        compositeDisposable.clear()
    }

    /**
     * A request made with no view attached is a programming error: the view attaches first.
     */
    fun checkViewAttached() {
        if (mRootView == null) throw IllegalStateException("attachView must be called before a request")
    }
}
