/*
 * Runs the app's settings screen: it shows the version name and cache size, and wires clicks for
 * account deletion, password setup, the gesture-password switch, two web pages, cache clearing and
 * logout. Account actions check the "userState" flag in SpUtils at click time and otherwise show a
 * "not logged in" toast. The gesture switch keeps the "pwdSwitch" and "handPwd" preferences and
 * the isGestureOn field in step. Cache clearing and logout each go through a NiceDialog
 * confirmation built from the same dialog_base layout. initView reads mVerName, and the clear
 * handler dereferences mACache, and only initData assigns either of them.
 */
package com.normezo.tianan.ui.activity

import android.content.Intent
import android.view.View

import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.event.MainStateEvent
import com.normezo.tianan.bean.event.MsgEvent
import com.normezo.tianan.bean.event.PhotoEvent
import com.normezo.tianan.net.RetrofitManager
import com.normezo.tianan.ui.activity.web.WebActivity
import com.normezo.tianan.utils.ACache
import com.normezo.tianan.utils.AppUtils
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.utils.clearAllCache
import com.normezo.tianan.utils.getTotalCacheSize

import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity() {
    /**
     * Stays null until initData runs, and tvVersion shows whatever value it holds when initView
     * runs.
     */
    private var mVerName: String? = null
    /**
     * Mirrors the drawn switch state: initData seeds it from preferences and each switch tap flips
     * it.
     */
    var isGestureOn = false
    /**
     * Assigned in initData and set back to null in onDestroy, and the clear-cache confirm uses !!,
     * so that path throws if it runs while this is null.
     */
    private var mACache: ACache? = null


    override fun initView() {
        // The logout entry is only hidden here and is never shown again while the screen is open,
        // even if the login state changes.
        if(!SpUtils.getInstance().getBoolean("userState")){
            tvOut.visibility = View.GONE
        }
        tvVersion.text = mVerName
        // Computed once at setup and recomputed only after a successful clear.
        tvCache.text = getTotalCacheSize(this)

        back.setOnClickListener { finish() }
        deleteUser.setOnClickListener{
            // The login flag is read on each click rather than cached, so a change made elsewhere
            // takes effect without reopening the screen.
            if (SpUtils.getInstance().getBoolean("userState")){
                val  intent = Intent(this, PwdSetActivity::class.java)
                // The "DELETE_USER" option is what sets this launch apart from the password-setup
                // row below, which starts the same activity with no extra.
                intent.putExtra("option","DELETE_USER")
                startActivity(intent)
            }else{
                ToastUtil().showToast("您还未登录,请登录后再试")
            }

        }
       rlPwdSet.setOnClickListener {
           if (SpUtils.getInstance().getBoolean("userState")){
               startActivity(Intent(this, PwdSetActivity::class.java))
           }else{
               ToastUtil().showToast("您还未登录,请登录后再试")
           }
        }
        gstSwitch.setOnClickListener {
            if (SpUtils.getInstance().getBoolean("userState")){
                // Turning the switch off also empties "handPwd", so initData's second condition
                // can no longer report it as on.
                if (isGestureOn) {
                    gstSwitch.setBackgroundResource(R.drawable.switch_no)
                    SpUtils.getInstance().putString("pwdSwitch","0")
                    SpUtils.getInstance().putString("handPwd","")
                    isGestureOn = false
                } else {
                    gstSwitch.setBackgroundResource(R.drawable.switch_yes)
                    SpUtils.getInstance().putString("pwdSwitch","1")
                    isGestureOn = true
                    // No gesture password stored yet: let the user set one
                    if(SpUtils.getInstance().getString("handPwd") == ""){
                        val intent = Intent(MyApplication.getContext(), SetGesturePasswordActivity::class.java)
                        intent.putExtra("flag","设置")
                        startActivity(intent)
                        // "pwdSwitch" is already "1" by now, so if the user leaves the pattern
                        // setup without finishing it, initData will still show the switch as on.
                        finish()
                    }
                }
            }else{
                ToastUtil().showToast("您还未登录,请登录后再试")
            }

        }
        pro_detail.setOnClickListener {
            val intent = Intent(MyApplication.getContext(), WebActivity::class.java)
            // Both legal pages use the same WebActivity and differ only in the "urlH5" extra.
            intent.putExtra("urlH5", "https://h5.example/app/#/appoint/agreement")
            startActivity(intent)
        }
        pro_detail2.setOnClickListener {
            val intent = Intent(MyApplication.getContext(), WebActivity::class.java)
            intent.putExtra("urlH5", "https://h5.example/app/#/appoint/privacy")
            startActivity(intent)
        }
        rlClear.setOnClickListener {

            NiceDialog.init()
                    .setLayoutId(R.layout.dialog_base)
                    .setConvertListener(object : ViewConvertListener() {
                        // Fills in the dialog's title and button texts and attaches the cancel and
                        // confirm listeners; every call is null-safe on holder and dialog.
                        override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
                            holder?.setText(R.id.tvTitle, "确定清除缓存吗")
                            holder?.setText(R.id.tvCancer, "取消")
                            holder?.setText(R.id.tvConfirm, "确定")
                            holder?.setOnClickListener(R.id.tvCancer,  object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    dialog?.dismiss()
                                }
                            })
                            holder?.setOnClickListener(R.id.tvConfirm,  object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    dialog?.dismiss()
                                    // The size label is refreshed right after clearing, so it
                                    // shows what remains rather than the old total.
                                    clearAllCache(this@SettingActivity, mACache!!)
                                    tvCache.text = getTotalCacheSize(this@SettingActivity)
                                    ToastUtil().showToast("清除成功")

                                }
                            })

                        }
                    }).setDimAmount(0.3f)
                    .setShowBottom(false)
                    .setMargin(50)
                    .setOutCancel(false)
                    .show(supportFragmentManager)

        }
        tvOut.setOnClickListener {

            NiceDialog.init()
                    .setLayoutId(R.layout.dialog_base)
                    .setConvertListener(object : ViewConvertListener(){
                        override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
                            holder?.setText(R.id.tvTitle, "确定退出账号么")
                            holder?.setText(R.id.tvCancer, "取消")
                            holder?.setText(R.id.tvConfirm, "确定")
                            holder?.setOnClickListener(R.id.tvCancer,  object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    dialog?.dismiss()
                                }
                            })
                            holder?.setOnClickListener(R.id.tvConfirm,  object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    // Posts three events with fixed integer arguments to EventBus
                                    // subscribers, then clears user info through RetrofitManager
                                    // before closing the dialog and this screen.
                                    EventBus.getDefault().post(MainStateEvent(0))
                                    EventBus.getDefault().post(MsgEvent(2))
                                    EventBus.getDefault().post(PhotoEvent(2))
                                    RetrofitManager.clearUserInfo()
                                    dialog?.dismiss()
                                    finish()
                                }
                            })

                        }
                    }).setDimAmount(0.3f)
                    .setShowBottom(false)
                    .setMargin(50)
                    .setOutCancel(false)
                    .show(supportFragmentManager)

        }


    }

    /**
     * Left empty; this screen does all its setup in initView and initData.
     */
    override fun start() {}


    override fun initData() {
        mVerName = AppUtils.getVerName(this)
        mACache = ACache.get(this)
        // "pwdSwitch" defaults to "0" as in MainActivity and LoginActivity, so the switch shows off
        // when nothing is stored, and on whenever a gesture password exists.
        if(SpUtils.getInstance().getString("pwdSwitch","0") == "1" || SpUtils.getInstance().getString("handPwd") != ""){
            // Example: if "pwdSwitch" is "0" but "handPwd" holds a pattern, the switch shows on
            // and isGestureOn is true, so the next tap takes the off branch and clears "handPwd".
            gstSwitch.setBackgroundResource(R.drawable.switch_yes)
            isGestureOn = true
        }else{
            gstSwitch.setBackgroundResource(R.drawable.switch_no)
            isGestureOn = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the cache handle after the base teardown; any later clear-cache confirm would
        // fail on the !! dereference.
        mACache = null
    }

    /**
     * Supplies the layout that holds every synthetic view this activity references.
     */
    override fun layoutId(): Int {
        return R.layout.activity_setting
    }
}
