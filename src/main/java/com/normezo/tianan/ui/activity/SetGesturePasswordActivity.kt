/*
 * Runs a drawn-pattern lock screen in one of three modes, picked by the "flag" intent extra:
 * first-time setup ("设置"), changing an existing pattern ("修改"), or unlocking ("已登录"). Every
 * finished draw on LocusPassWordView reaches one listener. It branches on flag and on the step
 * counter inputNum, which moves forward as the user draws and falls back on a mismatch. A
 * confirmed pattern is stored through SpUtils under "handPwd", with "pwdSwitch" set to "1", and
 * unlocking compares each draw with that stored value. Wrong draws are capped at ten, after which
 * the user is sent to a recovery or setup screen.
 */
package com.normezo.tianan.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.request.RequestOptions
import com.normezo.tianan.MainActivity
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.event.MainStateEvent
import com.normezo.tianan.glide.GlideApp
import com.normezo.tianan.utils.AppManager
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.StringUtil
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.view.LocusPassWordView
import com.normezo.tianan.view.RoundImageView
import org.greenrobot.eventbus.EventBus

class SetGesturePasswordActivity : BaseActivity() {

    /**
     * Counts wrong draws of the old pattern in change mode; while it is 9, the next wrong draw
     * locks instead of counting.
     */
    private var setPassNum = 0
    var flag = ""
    /**
     * Only checked for null or empty after a successful unlock, to decide whether an extra event
     * is posted.
     */
    var isMine: String? = ""
    private var password = ""

    /**
     * The meaning depends on the mode: in setup and change modes it is the current step, and in
     * unlock mode it counts wrong draws.
     */
    private var inputNum = 0  //输入密码的次数
    /**
     * Holds the first of the two draws that must match before a new pattern is saved.
     */
    private var firstPassword = ""
    override fun layoutId(): Int {
        return R.layout.activity_set_gesture_password
    }

    override fun initView() {

        //flag表示设置、修改或已登录
        flag = intent.getStringExtra("flag")
        isMine = intent.getStringExtra("isMine")
        // In unlock mode the setup layout is reused: the date and hint views are hidden, the title
        // becomes a login title, and the "others" row with alternative login links is shown.
        if (flag == "已登录") {
            findViewById<TextView>(R.id.tv_note).text="手势登陆"
            findViewById<TextView>(R.id.tv_note_small).visibility = View.GONE
            findViewById<TextView>(R.id.month).visibility = View.GONE
            findViewById<TextView>(R.id.day).visibility = View.GONE
            findViewById<TextView>(R.id.tvTitle).text = "登录"
            findViewById<LinearLayout>(R.id.others).visibility = View.VISIBLE
        }
        // The skip link (nosetting) is shown only when nothing is stored under "handPwd".
        if (SpUtils.getInstance().getString("handPwd") == "") {
            findViewById<TextView>(R.id.nosetting).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.nosetting).visibility = View.GONE
        }

        //获取圆形头像
        GlideApp.with(MyApplication.getContext()).load(R.drawable.img_head).apply(RequestOptions.skipMemoryCacheOf(true)).into(findViewById<RoundImageView>(R.id.riv_user))
        //设置手势解锁显示到画布，并设置其监听
        findViewById<LocusPassWordView>(R.id.mLocusPassWordView).setOnCompleteListener(object : LocusPassWordView.OnCompleteListener {
            override fun onComplete(mPassword: String) {
                // Posted on every completed draw, before any mode check, so it fires on wrong and
                // empty draws too.
                EventBus.getDefault().post(MainStateEvent(4))
                password = mPassword
                if (flag == "设置") {  //设置手势解锁图案逻辑
                    // Setup step 0 records the first draw. An empty draw is ignored and leaves the
                    // step unchanged.
                    if (inputNum == 0) {
                        if (StringUtil.isNotEmpty(password)) {
                            findViewById<TextView>(R.id.tv_note).text = "请设置解锁图形"
                            findViewById<LocusPassWordView>(R.id.mLocusPassWordView).clearPassword()
                            inputNum += 1
                            this@SetGesturePasswordActivity.firstPassword = this@SetGesturePasswordActivity.password
                            findViewById<TextView>(R.id.tv_note_small).visibility = View.GONE
                            ToastUtil().showToast("请再次设置解锁图形！")
                        }
                    } else if (inputNum == 1) {
                        if (StringUtil.isNotEmpty(password)) {
                            // Setup step 1 succeeds only on an exact string match with the first
                            // draw; it then saves the pattern and opens MainActivity.
                            if (password == firstPassword) {
                                SpUtils.getInstance().putString("handPwd", password)
                                SpUtils.getInstance().putString("pwdSwitch", "1")
                                ToastUtil().showToast("解锁图形设置成功！")
                                val intent = Intent(this@SetGesturePasswordActivity, MainActivity::class.java)
                                startActivity(intent)
                                finish()
                            } else {
                                ToastUtil().showToast("与首次绘制不一致，请再次绘制！")
                                findViewById<TextView>(R.id.tv_note_small).visibility = View.VISIBLE
                                // On a mismatch, setup goes back to step 0, so both draws must be
                                // made again.
                                inputNum = 0
                                findViewById<LocusPassWordView>(R.id.mLocusPassWordView).clearPassword()
                            }
                        }
                    }
                } else if (flag == "修改") { //修改手势解锁图案
                    if (inputNum == 0) {
                        // Change step 0 checks the old pattern with the view's own verifyPassword
                        // rather than reading "handPwd" here.
                        if (findViewById<LocusPassWordView>(R.id.mLocusPassWordView).verifyPassword(mPassword)) {
                            findViewById<TextView>(R.id.tv_note).text = "请设置解锁图形"
                            findViewById<TextView>(R.id.tv_note_small).visibility = View.VISIBLE
                            findViewById<LocusPassWordView>(R.id.mLocusPassWordView).clearPassword()
                            inputNum += 1
                        } else {
                            // Example: setPassNum starts at 0, and nine wrong draws raise it to 9
                            // while the prompt counts down from 9 to 1 remaining. The tenth wrong
                            // draw finds 9, shows the lock message and opens ForgetPwdActivity.
                            if (setPassNum == 9) {
                                findViewById<TextView>(R.id.tv_note).text = "账户已锁住，请找回密码"
                                Toast.makeText(this@SetGesturePasswordActivity, "密码输入错误10次,请重新登录。", Toast.LENGTH_SHORT).show()
                                findViewById<LocusPassWordView>(R.id.mLocusPassWordView).clearPassword()
                                AppManager.clearStack()
                                val intent = Intent(this@SetGesturePasswordActivity, ForgetPwdActivity::class.java)
                                startActivity(intent)
                                finish()
                            } else {
                                setPassNum += 1
                                findViewById<TextView>(R.id.tv_note).text = "原解锁密码错误，还可以输入${10 - setPassNum}次"
                                findViewById<LocusPassWordView>(R.id.mLocusPassWordView).clearPassword()
                            }

                        }
                    } else if (inputNum == 1) {
                        // Change step 1 records the new pattern; step 2 must repeat it.
                        if (StringUtil.isNotEmpty(password)) {
                            findViewById<TextView>(R.id.tv_note).text = "请设置解锁图形"
                            findViewById<LocusPassWordView>(R.id.mLocusPassWordView).clearPassword()
                            findViewById<TextView>(R.id.tv_note_small).visibility = View.GONE
                            ToastUtil().showToast("再次绘制图形进行确认！")
                            inputNum += 1
                            firstPassword = password
                        }
                    } else if (inputNum == 2) {
                        if (StringUtil.isNotEmpty(password)) {
                            if (password == firstPassword) {
                                ToastUtil().showToast("解锁图案设置成功")
                                SpUtils.getInstance().putString("handPwd", password)
                                SpUtils.getInstance().putString("pwdSwitch", "1")
                                // Unlike setup, a successful change only finishes and does not
                                // open MainActivity.
                                finish()
                            } else {
                                ToastUtil().showToast("两次图案不一致，请重新绘制")
                                findViewById<TextView>(R.id.tv_note_small).visibility = View.VISIBLE
                                inputNum = 1//保持继续进行再次画，而不是重新画原密码
                                findViewById<LocusPassWordView>(R.id.mLocusPassWordView).clearPassword()
                            }
                        }
                    }
                } else if (flag == "已登录") {//手势解锁登陆
                    findViewById<TextView>(R.id.nosetting).visibility = View.GONE
                    findViewById<ImageView>(R.id.backImg).visibility = View.GONE
                    // The board is cleared before the comparison, so it resets on both success and
                    // failure.
                    findViewById<LocusPassWordView>(R.id.mLocusPassWordView).clearPassword()
                    // On a match, the "userState" and "isShow" flags are set to true before the
                    // screen closes.
                    if (mPassword == SpUtils.getInstance().getString("handPwd")) {
                        SpUtils.getInstance().putBoolean("userState", true)
                        SpUtils.getInstance().putBoolean("isShow", true)
                        //isMine不为空时发送状态事件
                        if (!isMine.isNullOrEmpty()) {
                            EventBus.getDefault().post(MainStateEvent(3))
                        }
                        finish()
                    } else if (inputNum >= 9) {
                        findViewById<TextView>(R.id.tv_note).text = "手势密码累计输错10次，请重新登录验证！"
                        SpUtils.getInstance().putString("handPwd", "")
                        val intent = Intent(MyApplication.getContext(), PwdSetActivity::class.java)
                        intent.putExtra("from", "other")
                        startActivity(intent)
                        finish()
                    } else {

                        inputNum += 1
                        // Shows how many tries are left, computed as 10 minus the misses so far.
                        findViewById<TextView>(R.id.tv_note).text = "密码不正确,你还可以操作" + (10 - inputNum) + "次！"
                    }
                }
            }

        })
        // The forgot-pattern link opens ForgetPwdActivity and closes this screen.
        findViewById<TextView>(R.id.tv_forget).setOnClickListener {//忘记手势图形
            val intent = Intent(MyApplication.getContext(), ForgetPwdActivity::class.java)
            startActivity(intent)
            finish()
        }

        // The other-login link opens LoginActivity and closes this screen.
        findViewById<TextView>(R.id.tv_login_by_others).setOnClickListener {//其他登陆方式
            val intent = Intent(MyApplication.getContext(), LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
        findViewById<Button>(R.id.back).setOnClickListener {//返回
            finish()
        }
        // Skipping setup goes straight to MainActivity without saving any pattern.
        findViewById<TextView>(R.id.nosetting).setOnClickListener {//跳过
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun initData() {
    }

    override fun start() {
    }

}
