/*
 * Lets the user set a new password after SMS verification. initData reads the SMS code and a mode
 * flag from the launching Intent, then initView wires the inputs and buttons. The next button
 * submits only when both fields match and pass isPasswordAvailable; a flag of "login" sends the
 * request through LoginModel.setPwdOld and any other flag through setPwd, each with the stored
 * phone, the password and the SMS code. On success, and also from the skip text, a
 * gesture-password setup screen starts when the stored handPwd is empty, and this activity
 * finishes either way.
 */
package com.normezo.tianan.ui.activity

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.event.MainStateEvent
import com.normezo.tianan.mvp.model.LoginModel
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.utils.isPasswordAvailable
import com.normezo.tianan.utils.noSpace
import com.normezo.tianan.utils.watchEdit

import io.reactivex.disposables.CompositeDisposable

import org.greenrobot.eventbus.EventBus

class PwdAlterSetActivity : BaseActivity() {
    private var isOpenEye = false
    private var isOpenEye1 = false
    /**
     * Passed to each BaseObserver created in the submit listener, so every request subscription is
     * collected in this one container.
     */
    var compositeDisposable = CompositeDisposable()
    /**
     * Sent as the verification code alongside the new password in both request branches.
     */
    var smsCode = ""
    /**
     * Only the value "login" changes behavior: it routes the submit to setPwdOld.
     */
    var flag = ""
    /**
     * Callers must supply both the "smscode" and "temp" extras, because the !! on a missing one
     * throws while the screen is still initializing.
     */
    override fun initData() {
        smsCode = intent.getStringExtra("smscode")!!
        flag = intent.getStringExtra("temp")!!
    }

     override fun start() {
     }
    override fun layoutId() = R.layout.activity_pwd_alter_set


    override fun initView() {
        val etPwd = findViewById<EditText>(R.id.etPwd)
        val etPwd2 = findViewById<EditText>(R.id.etPwd2)
        val btnNext = findViewById<Button>(R.id.btnNext)
        watchEdit(etPwd, etPwd2, btnNext,8,8)
        noSpace(findViewById(R.id.etPwd), 16)
        noSpace(findViewById(R.id.etPwd2), 16)
        findViewById<EditText>(R.id.etPwd).setOnClickListener {

        }


//        返回
        findViewById<Button>(R.id.back).setOnClickListener {
            finish()
        }

        // The skip path matches the success handlers: it offers gesture setup only when no handPwd
        // is stored, then closes this screen.
        findViewById<TextView>(R.id.pass).setOnClickListener{
            if (SpUtils.getInstance().getString("handPwd") == "") {
                val intent = Intent(MyApplication.getContext(), SetGesturePasswordActivity::class.java)
                intent.putExtra("flag", "设置")
                startActivity(intent)
            }
                // This finish sits outside the if, so the activity closes whether or not the
                // gesture screen was started.
                finish()
        }

//        设置
        btnNext.setOnClickListener {
            // Checks run in order: mismatch first, then the rule check. For example, "abc12345"
            // against "abc12346" shows the mismatch toast whatever the rules say, while two
            // identical passwords that fail the rules show the rule toast.
            if (etPwd.text.toString() == etPwd2.text.toString()) {
                if (etPwd.text.toString().isPasswordAvailable()) {
                    // Any other value, including an empty flag, takes the setPwd branch below.
                    if(flag.equals("login")){
                        model.setPwdOld(
                                SpUtils.getInstance().getString("phone")!!,
                                etPwd.text.toString(), smsCode
                        )
                                .subscribe(object : BaseObserver<Any>(compositeDisposable) {
                                    override fun onSuccees(t: BaseBean<Any>) {
                                        ToastUtil().showToast("设置成功")
                                        if (SpUtils.getInstance().getString("handPwd") == "") {
                                            val intent =
                                                    Intent(MyApplication.getContext(), SetGesturePasswordActivity::class.java)
                                            intent.putExtra("flag", "设置")
                                            startActivity(intent)
                                        }
                                            finish()
                                    }

                                    // Nothing happens in this handler on failure, so the screen
                                    // stays open with the typed passwords.
                                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                                    }
                                })
                    }else{
                        // This call takes the same arguments as setPwdOld, and the stored phone is
                        // force-unwrapped here too, so a missing phone throws before any request
                        // is made.
                        model.setPwd(SpUtils.getInstance().getString("phone")!!, etPwd.text.toString(), smsCode)
                                .subscribe(object : BaseObserver<Any>(compositeDisposable) {
                                    override fun onSuccees(t: BaseBean<Any>) {
                                        ToastUtil().showToast("设置成功")
                                        if (SpUtils.getInstance().getString("handPwd") == "") {
                                            val intent =
                                                Intent(MyApplication.getContext(), SetGesturePasswordActivity::class.java)
                                            intent.putExtra("flag", "设置")
                                            startActivity(intent)
                                        }
                                        finish()
                                    }

                                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                                    }
                                })
                    }
                } else {
                    ToastUtil().showToast("密码不符合规则")
                }
            } else {
                ToastUtil().showToast("两次输入的密码不一致,请重新输入")
            }
        }



        // Any touch on the root layout posts MainStateEvent(4) on the default EventBus.
        findViewById<RelativeLayout>(R.id.ra).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                EventBus.getDefault().post(MainStateEvent(4))
               // Returning false leaves the touch unconsumed, so the layout's normal touch
               // handling still runs after the event is posted.
               return false
            }
        })


    }

    /**
     * The model is created on first access, which only happens when a submit passes both checks.
     */
    private val model: LoginModel by lazy {
        LoginModel()
    }


}
