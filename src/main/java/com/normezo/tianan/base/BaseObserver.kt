/*
 * Rx Observer for responses wrapped in BaseBean that splits them into success and failure
 * callbacks. Each subscription is added to the given CompositeDisposable so its owner can cancel
 * it. A statusCode of "000000" means success; any other code shows its message and reports an
 * ApiException. Transport errors are sorted by network state and exception type, and exceptions
 * from the callbacks are printed instead of passed on.
 */
package com.normezo.tianan.base

import android.accounts.NetworkErrorException
import android.util.Log

import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.net.ApiException
import com.normezo.tianan.utils.NetStateUtils
import com.normezo.tianan.utils.ToastUtil

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

abstract class BaseObserver<T>(private val compositeDisposable: CompositeDisposable) : Observer<BaseBean<T>>{
    @Throws(Exception::class)
    protected abstract fun onSuccees(t: BaseBean<T>)

    @Throws(Exception::class)
    protected abstract fun onFailure(e: Throwable, isNetWorkError: Boolean)

    override fun onSubscribe(d: Disposable) {
        compositeDisposable.add(d)
    }

    override fun onNext(t: BaseBean<T>) {
        // Exact string match: "000001", for example, goes to the failure branch with
        // isNetWorkError false.
        if (t.statusCode == "000000") {
            try {
                onSuccees(t)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                Log.e("error",t.toString())
                ToastUtil().showToast(t.statusMessage)
                onFailure(ApiException(t.statusCode), false)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onError(e: Throwable) {
        try {
            // While connected, only the listed connection and timeout exceptions count as network
            // errors. A SocketTimeoutException toasts its message and calls onFailure(e, true),
            // while a parsing error calls onFailure(e, false) without a toast. With no connection
            // every error is reported as a network error.
            if (NetStateUtils.isNetworkConnected(MyApplication.context)) {
                if (e is ConnectException
                        || e is TimeoutException
                        || e is SocketTimeoutException
                        || e is NetworkErrorException
                        || e is UnknownHostException) {
                    ToastUtil().showToast(e.message ?: "")
                    onFailure(e, true)
                } else {
                    onFailure(e, false)
                }

            } else {
                ToastUtil().showToast("网络无法链接，请检查您的网络状况")
                onFailure(e, true)
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

    }

    /**
     * Nothing to do here; each response is handled in onNext.
     */
    override fun onComplete() {

    }
}
