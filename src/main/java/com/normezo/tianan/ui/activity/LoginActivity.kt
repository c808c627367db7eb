/*
 * Login screen that signs a user in either with a password or with an SMS code. The isPwdLogin
 * flag, switched by showPwdLogin and showSmsLogin, decides which input is checked and which login
 * type the presenter gets. The presenter is attached in the constructor and detached in onDestroy.
 * Between those, it answers through the LoginContract.View callbacks: success, setTime and
 * onFailure. A successful login writes the session into SpUtils, opens the next screen, finishes
 * this one and posts three EventBus events.
 */
package com.normezo.tianan.ui.activity

import android.content.Intent
import android.util.Log
import android.view.View
import cn.jpush.android.api.JPushInterface
import com.normezo.tianan.BuildConfig
import com.normezo.tianan.MainActivity
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.QuickLoginBean
import com.normezo.tianan.bean.event.MainStateEvent
import com.normezo.tianan.bean.event.MsgEvent
import com.normezo.tianan.bean.event.NameEvent
import com.normezo.tianan.bean.event.PhotoEvent
import com.normezo.tianan.mvp.contract.LoginContract
import com.normezo.tianan.mvp.presenter.LoginPresenter
import com.normezo.tianan.ui.activity.web.WebActivity
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.utils.closeSoftKeyBoard
import com.normezo.tianan.utils.noSpace
import com.normezo.tianan.utils.r_mobile
import com.normezo.tianan.utils.setHideOrShow
import com.normezo.tianan.utils.watchEdit
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity(),LoginContract.View {

    /**
     * Lazy, but the init block reads it at once, so the presenter is in fact built together with
     * the activity.
     */
    private val mPresenter by lazy { LoginPresenter() }
    /**
     * Starts false, so the screen begins in SMS-code mode; keep it in step with the view
     * visibility set by the two show methods.
     */
    private var isPwdLogin: Boolean = false
    /**
     * Passed to setHideOrShow before it is flipped, so the helper gets the state as it was before
     * the tap.
     */
    private var isShow: Boolean = false
    private var TAG: String = "LoginActivity"
    private var smsCode: String? = null

    /**
     * Runs before onCreate, so the view is attached before any listener can call the presenter; it
     * pairs with detachView in onDestroy.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun start() {

    }

    override fun initData() {

    }

    override fun initView() {

        etPhone.noSpace(11)
        etSms.noSpace(6)
        etPwd.noSpace(16)
        watchEdit(etPhone,etSms,etPwd,btnLogin)

        // Checks run in order: phone not empty, then the credential for the current mode, then the
        // agreement checkbox. The first check that fails shows its toast and no call is made. For
        // example, in password mode with an empty phone field, only the phone prompt shows,
        // whatever the password holds.
        btnLogin.setOnClickListener {
            val phoneNum = etPhone.text.toString()
            if (isPwdLogin){
                val pwd = etPwd.text.toString()
                if (phoneNum.isNotEmpty()){
                    if (pwd.isNotEmpty()){
                        if (ck_login.isChecked) {
                            // Password mode sends login type "1" with an empty SMS code.
                            mPresenter.login(etPhone.text.toString(),etPwd.text.toString(),"1","")
                        }else{ ToastUtil().showToast("请勾选用户协议") }
                    }else{
                        ToastUtil().showToast("请输入密码")
                    }
                }else{
                    ToastUtil().showToast("请输入手机号")
                }
            }else{
                val sms = etSms.text.toString()
                if (phoneNum.isNotEmpty()){
                    if (sms.isNotEmpty()){
                        if (ck_login.isChecked) {
                            // SMS mode sends login type "2" with an empty password.
                            mPresenter.login(etPhone.text.toString(),"","2",etSms.text.toString())
                        }else{ ToastUtil().showToast("请勾选用户协议") }
                    }else{
                        ToastUtil().showToast("请输入验证码")
                    }
                }else{
                    ToastUtil().showToast("请输入手机号")
                }
            }
        }

        // Only a number matching r_mobile starts the countdown and the SMS request; any other text
        // shows the phone_re message.
        tvSendSms.setOnClickListener {
            val phoneNum = etPhone.text.toString()
            if (phoneNum.matches(r_mobile.toRegex())) {
                mPresenter.getTime()
                mPresenter.getSms(etPhone.text.toString())
            } else {
                ToastUtil().showToast(resources.getString(R.string.phone_re))
            }
        }

        // Posts MainStateEvent(4) on each touch and returns false, so the touch is not consumed
        // and still reaches the views.
        rr.setOnTouchListener{ v, event -> EventBus.getDefault().post(MainStateEvent(4));return@setOnTouchListener false}

        tvLoginPwdName.setOnClickListener {
            showPwdLogin()
        }

        tvLoginQuickName2.setOnClickListener {
            showSmsLogin()
        }
        tvForgetPwd.setOnClickListener {
            startActivity(Intent(this, ForgetPwdActivity::class.java))
        }

        ivEye.setOnClickListener {
            setHideOrShow(isShow, etPwd, ivEye)
            Log.e(TAG, "initView: etPwd=" + etPwd)
            isShow = !isShow
        }
        back.setOnClickListener { finish() }
        pro_detail.setOnClickListener {
            val mIntent = Intent(MyApplication.context, WebActivity::class.java)
            mIntent.putExtra("urlH5","https://portal.example//tacapp/#/appoint/agreement")
            startActivity(mIntent)
        }
        pro_detail_agren.setOnClickListener {
            val mIntent = Intent(MyApplication.context, WebActivity::class.java)
            mIntent.putExtra("urlH5","https://portal.example//tacapp/#/appoint/privacy")
            startActivity(mIntent)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun showLoading() {

    }

    /**
     * Clears the password field, which is now hidden, so a value typed there does not stay behind
     * after switching modes.
     */
    private fun showSmsLogin() {
        tvLoginQuickName2.visibility = View.GONE
        tvLoginPwdName2.visibility = View.GONE

        tvLoginQuickName.visibility = View.VISIBLE
        tvLoginPwdName.visibility = View.VISIBLE
        tvSendSms.visibility = View.VISIBLE
        view.visibility = View.VISIBLE
        etSms.visibility = View.VISIBLE

        etPwd.visibility = View.GONE
        ivEye.visibility = View.GONE
        tvForgetPwd.visibility = View.GONE
        isPwdLogin = false
        etPwd.setText("")
    }

    /**
     * Mirror of showSmsLogin: it sets the flag first and clears the now hidden SMS field.
     */
    private fun showPwdLogin() {
        isPwdLogin = true
        tvLoginQuickName2.visibility = View.VISIBLE
        tvLoginPwdName2.visibility = View.VISIBLE
        tvLoginQuickName.visibility = View.GONE
        tvLoginPwdName.visibility = View.GONE
        tvSendSms.visibility = View.GONE
        view.visibility = View.GONE
        etSms.visibility = View.GONE
        etPwd.visibility = View.VISIBLE
        ivEye.visibility = View.VISIBLE
        tvForgetPwd.visibility = View.VISIBLE
        etSms.setText("")
    }

    /**
     * Session data is stored only when id, idAuth and name are all non-empty; name is stored under
     * the key "phone". If id cannot be parsed as an Int, or isEmptyPWD is null, an exception is
     * thrown after the prefs were written, and the catch block swallows it. Whatever happens, the
     * activity finishes and the three events are posted.
     */
    override fun success(data: BaseBean<QuickLoginBean>) {
        try {
            closeSoftKeyBoard(this)
            val token = data.returns.token
            val data2 = data.returns.customerMap
            if (!data2.id.isNullOrEmpty() && !data2.idAuth.isNullOrEmpty() && !data2.name.isNullOrEmpty()) {
                SpUtils.getInstance().putString("customID", data2.id ?: "")
                SpUtils.getInstance().putString("userAuth", data2.idAuth ?: "")
                SpUtils.getInstance().putString("phone", data2.name ?: "")
                SpUtils.getInstance().putBoolean("userState", true)
                SpUtils.getInstance().putString("token", token)
                SpUtils.getInstance().putBoolean("isShow", true)
                // toInt throws NumberFormatException for a non-numeric id, which skips the
                // navigation below.
                JPushInterface.setAlias(this, data2.id!!.toInt(), data2.name)
                val emptyPwd = data.returns.isEmptyPWD!!
                // Users without a password go to PwdAlterSetActivity with the typed SMS code and
                // "login" as temp.
                if (emptyPwd) {
                    ToastUtil().showToast("你还未设置密码，请设置密码！")
                    val intent = Intent(this, PwdAlterSetActivity::class.java)
                    intent.putExtra("smscode", etSms.text.toString().trim())
                    intent.putExtra("temp", "login")
                    startActivity(intent)
                } else {
                    // Gesture setup opens only when pwdSwitch is "1" and handPwd is empty. For
                    // example, pwdSwitch "1" with handPwd "" opens SetGesturePasswordActivity;
                    // pwdSwitch "0" goes to MainActivity.
                    if (SpUtils.getInstance().getString("pwdSwitch", "0") == "1" && SpUtils.getInstance().getString("handPwd") == "") {
                        val intent = Intent(MyApplication.context, SetGesturePasswordActivity::class.java)
                        intent.putExtra("flag", "设置")
                        startActivity(intent)
                    } else {
                        startActivity(Intent(this, MainActivity::class.java))
                    }
                }
            } else {
                SpUtils.getInstance().putBoolean("userState", false)
                ToastUtil().showToast(data.statusMessage)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached on every path, including the failure branch and the catch block.
        finish()
        EventBus.getDefault().post(PhotoEvent(1))
        EventBus.getDefault().post(MsgEvent(0))
        EventBus.getDefault().post(NameEvent())
    }

    override fun success(sms: String) {
        smsCode = sms
        // Only a debug build fills in the code of the answer; the user types the one the SMS brings.
        if (BuildConfig.DEBUG) {
            etSms.setText(sms)
        }

    }

    /**
     * Each tick shows the remaining seconds and blocks taps; at 0 or below, the resend text
     * returns and the view is tappable again.
     */
    override fun setTime(time: Int) {
        tvSendSms.text = "${time}s后重发"
        tvSendSms.isClickable = false
        if (time < 1){
            tvSendSms.text = "重发验证码"
            tvSendSms.isClickable = true
        }
    }

    /**
     * The only failure feedback is showing tvError; nothing hides it again here.
     */
    override fun onFailure() {
        showDialog()
    }

    private fun showDialog() {
        tvError.visibility = View.VISIBLE
    }

    override fun showError(msg: String, errorCode: Int) {

    }

    override fun dismissLoading(i: Int) {

    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in init, so the presenter stops referencing the finished activity.
        mPresenter.detachView()
    }
}
