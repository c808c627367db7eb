/*
 * First step of resetting a forgotten password: the user enters a phone number, requests an SMS
 * code and submits it for checking. The send button checks the number against R_mobile, calls
 * getSms and starts a countdown that keeps the button unclickable until it ends. The next button
 * sends phone and code to checkSmsCode. On success it passes both to ForgetPwdAlterActivity under
 * "customID" and "smscode" and closes this screen. onDestroy stops the countdown and clears this
 * class's pending checks.
 */
package com.normezo.tianan.ui.activity

import android.content.Intent
import android.os.CountDownTimer
import com.normezo.tianan.BuildConfig
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.SmsBean
import com.normezo.tianan.mvp.model.LoginModel
import com.normezo.tianan.utils.R_mobile
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.utils.noSpace
import com.normezo.tianan.utils.watchEdit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_forget_pwd.*

/**
 * 忘记密码
 */
class ForgetPwdActivity : BaseActivity() {



    // Holds the code from the latest successful SMS request; it is read only to fill the field in
    // debug builds.
    private var mSmsCode: String? = null
    var timer: CountDownTimer? = null
    var compositeDisposable = CompositeDisposable()
    val model : LoginModel by lazy { LoginModel() }

    /**
     * 界面响应相关
     */
    override fun start() {

}

    override fun initData() {

    }
    override fun initView() {
        // 对Edittext一些设置
        noSpace(etPhone,11)
        noSpace(etSms,6)
        watchEdit(etPhone,etSms,btnNext,11,4)

        back.setOnClickListener {
            finish()
        }

        /**
         * 发送验证码监听
         */
        tvSendSms.setOnClickListener {
            if (etPhone.text.toString().matches(Regex(R_mobile))) {
                this.getSms()
                // Cancelling the earlier countdown stops two timers from writing the button text
                // at once when the user sends again.
                timer?.cancel()
                // With 59200 ms and 1000 ms ticks, the first tick gets about 59200, which shows as
                // "59s后重发", and the count goes down to the finish text.
                timer = object : CountDownTimer(59200, 1000) {
                    override fun onFinish() {
                        tvSendSms.text = "重发验证码"
                        tvSendSms.isClickable = true
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        // Integer division drops the remainder, so 58700 ms shows as 58.
                        var s = millisUntilFinished / 1000

                        tvSendSms.text = (s).toString() + "s后重发"
                        tvSendSms.isClickable = false
                    }

                }.start()
            } else {
                // An invalid number gets a toast and starts neither the request nor the countdown.
                ToastUtil().showToast(resources.getString(R.string.phone_re))
            }
        }
        /**
         * 下一步
         */
        btnNext.setOnClickListener {
            var phoneNum = etPhone.text.toString().trim()
            var smsCode = etSms.text.toString().trim()


            // The typed values go to the server as they are; mSmsCode is not compared here.
            model.checkSmsCode(phoneNum,smsCode)
                    .subscribe(object : BaseObserver<Any>(compositeDisposable){
                        override fun onSuccees(t: BaseBean<Any>) {
                            var intent = Intent(this@ForgetPwdActivity,ForgetPwdAlterActivity::class.java)
                            intent.putExtra("customID",etPhone.text.toString())
                            intent.putExtra("smscode",etSms.text.toString().trim())
                            startActivity(intent)
                            finish()
                        }

                        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                            ToastUtil().showToast("验证码不正确，请重新输入")

                        }
                    })

        }

    }
    /**
     * 获取短信验证码
     */
    fun getSms() {
        val disposable =  model.requestSmsCode(
                etPhone.text.toString(),
                "uptpwd")
                .subscribe({ t: BaseBean<SmsBean> ->
                    if (t.statusCode == "000000") {
                        // Reached only when statusCode equals "000000"; any other status shows its
                        // statusMessage instead.
                        mSmsCode = t.returns.verificationCode

                        // Only a debug build fills in the code of the answer; the user types the
                        // one the SMS brings, which proves the phone is theirs.
                        if (BuildConfig.DEBUG) {
                            etSms.setText(mSmsCode)
                        }
                    } else {
                        ToastUtil().showToast(t.statusMessage)
                    }
                }, {
                    // Runs when the request itself fails rather than returning a status.
                    ToastUtil().showToast("网络无法链接，请检查您的网络状况")
                })
        mCompositeDisposable.add(disposable)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer keeps onTick and onFinish from touching this screen's views after it
        // is destroyed.
        timer?.cancel()
        compositeDisposable.clear()
    }

    override fun layoutId(): Int {

        return R.layout.activity_forget_pwd
    }
}
