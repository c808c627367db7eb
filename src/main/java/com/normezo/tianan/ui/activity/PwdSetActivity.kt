/*
 * Verifies the user's phone by SMS code, then either changes the password or deletes the account,
 * depending on whether the "option" extra is empty. initData reads the stored phone and initView
 * displays it, so initView depends on initData having run first. Tapping send requests a code
 * whose type follows the option and starts a countdown that blocks resending. Next either checks
 * the code and opens PwdAlterSetActivity, or asks for confirmation in a dialog and then calls
 * deleteUser. Requests are tracked in compositeDisposable or the inherited mCompositeDisposable,
 * and the timer is cancelled in onDestroy.
 */
package com.normezo.tianan.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.CountDownTimer
import com.normezo.tianan.BuildConfig
import com.normezo.tianan.MainActivity
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.event.MainStateEvent
import com.normezo.tianan.mvp.model.LoginModel
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.utils.closeSoftKeyBoard
import com.normezo.tianan.utils.noSpace
import com.normezo.tianan.utils.watchEdit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_pwd_set.*
import org.greenrobot.eventbus.EventBus

class PwdSetActivity : BaseActivity() {
    override fun start() {
    }

    var mPhone: String = ""
    private var msg = ""
    private var timer: CountDownTimer? = null
    var compositeDisposable = CompositeDisposable()
    var option : String? = null // 为空时修改密码，否则注销账号
    override fun layoutId(): Int = R.layout.activity_pwd_set
    override fun initData() {
        // The !! makes this throw a NullPointerException when no "phone" value is stored, instead
        // of continuing with an empty number.
        mPhone = SpUtils.getInstance().getString("phone")!!
    }

    val model by lazy {
        LoginModel()
    }

    override fun initView() {
        option = intent.getStringExtra("option")
        tvTitle.text = "点击发送验证码"
        tvPhone.text = mPhone

        watchEdit(etSms, btnNext, 4)
        noSpace(etSms, 6)
        tvSendSms.setOnClickListener {
            requestSms()
        }
        back.setOnClickListener {
            finish()
            closeSoftKeyBoard()
        }
        btnNext.setOnClickListener {
            closeSoftKeyBoard()
            // The code is read and trimmed once, before branching, so both paths send the same
            // value.
            val smscode = etSms.text.toString().trim()
            if(option.isNullOrEmpty()){ //修改密码
                model.checkSmsCode(mPhone,smscode)
                        .subscribe(object : BaseObserver<Any>(compositeDisposable) {
                            override fun onSuccees(t: BaseBean<Any>) {
                                // The verified code is passed on as "smscode", so the next screen
                                // can submit it again along with the new password.
                                startActivity(Intent(this@PwdSetActivity,PwdAlterSetActivity::class.java).apply {
                                    putExtra("smscode",smscode)
                                    putExtra("temp","pwd")
                                })
                                finish()
                            }

                            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                            }
                        })
            }else{ //删除用户
                // Deletion runs only after the positive button is pressed; the negative button
                // just dismisses the dialog.
                AlertDialog.Builder(this@PwdSetActivity).setTitle("温馨提示").setMessage("是否确定要注销该账号？")
                        .setPositiveButton("确定",DialogInterface.OnClickListener { dialog, which -> deleteUser(smscode) })
                        .setNegativeButton("取消",DialogInterface.OnClickListener { dialog, which ->
                            dialog?.dismiss()
                        })
                        .show()
            }
        }

        rw.setOnTouchListener { v, event ->
            EventBus.getDefault().post(MainStateEvent(4))
            // Returning false leaves the touch unconsumed, so rw still handles it normally after
            // the event is posted.
            false
        }
    }

    fun deleteUser(smscode:String){
        model.deleteUser(mPhone,smscode)
                .subscribe(object : BaseObserver<Any>(compositeDisposable) {
                    override fun onSuccees(t: BaseBean<Any>) {
                        // User info is cleared before MainActivity starts, and finish removes this
                        // screen from the back stack.
                        clearUserInfo()
                        startActivity(Intent(this@PwdSetActivity,MainActivity::class.java))
                        finish()
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    }
                })
    }

    private fun requestSms() {
        getSms()
        // Cancelling any running timer first stops two countdowns from writing to the same label.
        timer?.cancel()
        tvTitle.text = "已发验证码至"
        // With 59200 ms and integer division, the first tick shows 59200 / 1000 = 59, so the label
        // reads "59s后重发".
        timer = object : CountDownTimer(59200, 1000) {
            override fun onFinish() {
                tvSendSms.text = "重发验证码"
                // Resending becomes possible again only when the countdown finishes.
                tvSendSms.isClickable = true
            }

            override fun onTick(millisUntilFinished: Long) {
                val i = millisUntilFinished / 1000
                tvSendSms.text = "${i}s后重发"
                tvSendSms.isClickable = false
            }
        }.start()
    }

    private fun getSms() {
        // The code type must match the action that will use the code.
        val type = if(option.isNullOrEmpty()) "uptpwd"  else  "DELETE_USER"
        val disposable = model.requestSmsCode(mPhone, type)
            .subscribe({ base ->
                if ("000000" != base.statusCode) ToastUtil().showToast(base.statusMessage) else {
                    msg = base.returns.verificationCode
                    // Only a debug build fills in the code of the answer; the user types the SMS's.
                    if (BuildConfig.DEBUG) etSms.setText(base.returns.verificationCode)
                }
            }, { ToastUtil().showToast("网络无法链接，请检查您的网络状况") })
        // This request is added to the inherited mCompositeDisposable, not to compositeDisposable.
        mCompositeDisposable.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops further ticks from updating views after the activity is
        // destroyed.
        timer?.cancel()
    }

}
