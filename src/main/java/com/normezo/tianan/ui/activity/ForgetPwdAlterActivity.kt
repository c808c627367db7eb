/*
 * Second step of the password reset: takes the phone number and SMS code that ForgetPwdActivity
 * passed in and sends them with a new password through LoginModel.setPwd. The next button calls
 * setPwd only when isPasswordAvailable accepts the text, and the eye button toggles whether the
 * password is shown. On success it shows a toast and closes.
 */
package com.normezo.tianan.ui.activity

import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.mvp.model.LoginModel
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.utils.closeSoftKeyBoard
import com.normezo.tianan.utils.isPasswordAvailable
import com.normezo.tianan.utils.noSpace
import com.normezo.tianan.utils.setHideOrShow
import com.normezo.tianan.utils.watchEdit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_pwd_alter.*

/**
 * 修改密码
 */
class ForgetPwdAlterActivity : BaseActivity() {

    private var compositeDisposable = CompositeDisposable()
    private val model : LoginModel by lazy { LoginModel() }


    private var mUserId: String = ""
    private var isShow : Boolean = false
    private var smsCode : String = ""

    /**
     * 界面响应相关
     */
    override fun start() {
    }

    override fun initData() {
        // These keys match the extras ForgetPwdActivity puts in before starting this screen.
        mUserId = intent.getStringExtra("customID")
        // The code is sent again along with the new password; it is not checked here.
        smsCode = intent.getStringExtra("smscode")

    }
    override fun initView() {
        noSpace(etPwd,16)
        watchEdit(etPwd,btnNext,4)

        back.setOnClickListener {
            finish()
        }

        btnNext.setOnClickListener {
            if (isPasswordAvailable(etPwd.text.toString())) {
                setPwd()
            } else {
                ToastUtil().showToast("密码不符合规则")
            }
        }

        ivEye.setOnClickListener {
            // setHideOrShow gets the state before the flip, so isShow must be toggled after the
            // call to stay in step with the field.
            setHideOrShow(isShow , etPwd ,  ivEye)
            isShow = !isShow
        }
    }

    /**
     * 设置密码
     */
    private fun setPwd() {
        closeSoftKeyBoard(this@ForgetPwdAlterActivity)
        var password = etPwd.text.toString()
        model.setPwd(mUserId, password, smsCode)
                    .subscribe(object : BaseObserver<Any>(compositeDisposable){
                        override fun onSuccees(t: BaseBean<Any>) {
                            ToastUtil().showToast("设置成功")
                            this@ForgetPwdAlterActivity.finish()
                        }

                        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                            // toString turns a null message into the text "null".
                            ToastUtil().showToast(e.message.toString())
                        }
                    })
    }
    override fun layoutId(): Int {

        return R.layout.activity_pwd_alter
    }
}
