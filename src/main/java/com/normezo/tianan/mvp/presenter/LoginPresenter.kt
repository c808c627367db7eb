/*
 * Drives a login screen with three actions that report to the attached view: a resend countdown,
 * the login request and the SMS code request. The only state is timer. getTime cancels any
 * countdown still running before it starts a new one. Both network calls go through LoginModel,
 * and their subscriptions register in compositeDisposable.
 */
package com.normezo.tianan.mvp.presenter

import android.os.CountDownTimer

import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.BasePresenter
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.QuickLoginBean
import com.normezo.tianan.bean.SmsBean
import com.normezo.tianan.mvp.contract.LoginContract
import com.normezo.tianan.mvp.model.LoginModel

class LoginPresenter : BasePresenter<LoginContract.View>(), LoginContract.Presenter {
    /**
     * Kept so that a later getTime call can cancel the countdown it replaces.
     */
    private var timer: CountDownTimer? = null
    private val loginModel by lazy {
        LoginModel()
    }

    /**
     * 计时器
     */
    override fun getTime() {
        // Without the cancel, two countdowns could both call setTime and the displayed seconds
        // would jump between them.
        if (null != timer) {
            timer!!.cancel()
        }

        // Runs 59200 ms with 1000 ms ticks, and onTick reports whole seconds by integer division.
        // For example, 59200 / 1000 gives 59 and 800 / 1000 gives 0. onFinish then sends a final
        // 0.
        timer = object : CountDownTimer(59200, 1000) {
            override fun onFinish() {
                mRootView?.setTime(0)
            }

            override fun onTick(millisUntilFinished: Long) {
                mRootView?.setTime((millisUntilFinished / 1000).toInt())
            }
        }
        if (null == timer) {
            throw NullPointerException()
        } else {
            timer!!.start()
        }
    }

    /**
     * 登录
     */

    override fun login(phone: String, passWord: String, loginMethod: String, verificationCode: String) {
        // The model takes loginMethod first, then phone, password and code, which is a different
        // order from this method's own parameters.
        loginModel.requestLogin(loginMethod, phone, passWord, verificationCode)
            .subscribe(object : BaseObserver<QuickLoginBean>(compositeDisposable) {
                override fun onSuccees(t: BaseBean<QuickLoginBean>) {
                    mRootView?.dismissLoading(0)
                    mRootView?.success(t)
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    // The view hears of a failure only when a password was given. With an empty
                    // password the failure is silent, and dismissLoading is not called on this
                    // path.
                    if (passWord.isNotEmpty()) {
                        mRootView?.onFailure()
                    }
                }

            })
    }

    /**
     * 验证码
     */

    override fun getSms(phone: String) {
        // Asks for a code with the purpose "login". On success only returns.verificationCode
        // reaches the view, and a failure is ignored.
        loginModel.requestSmsCode(phone,"login").subscribe(object : BaseObserver<SmsBean>(compositeDisposable) {

            override fun onSuccees(t: BaseBean<SmsBean>) {
                mRootView?.dismissLoading(0)
                mRootView?.success(t.returns.verificationCode)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
            }
        })
    }
}
