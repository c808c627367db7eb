/*
 * Runs the app's launch screen: it fetches an "sslFlag" config value, then on first use shows a
 * privacy-protocol dialog and a location-permission prompt, and finally calls showAD. showAD
 * either shows a locally stored ad image with a 4-second skip countdown or goes straight to
 * MainActivity or GuidePageActivity, chosen by comparing the current version name with the one
 * saved under "versionCode". Each step after the protocol reaches showAD through
 * mHander.postDelayed with a 1500 ms delay, and onDestroy empties and nulls mHander so queued
 * steps can't run afterwards. The field first links the protocol dialog to showAD: when the user
 * accepts on this launch, the ad is skipped.
 */
package com.normezo.tianan.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.normezo.tianan.MainActivity
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.IconColorBean
import com.normezo.tianan.bean.TagDataBean
import com.normezo.tianan.mvp.model.MainModel
import com.normezo.tianan.ui.activity.web.WebActivity
import com.normezo.tianan.utils.AppUtils
import com.normezo.tianan.utils.NetStateUtils
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.utils.upLoadUtil
import com.normezo.tianan.view.ProtocolDialog
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Setting

import java.io.File

class AdActivity : BaseActivity() {
    private val TAG = "AdActivity"
    private val model: MainModel by lazy {
        MainModel()
    }
    /**
     * Created only in showAD when the ad is shown with a network; cancelled by the skip button,
     * the ad click, onResume and onDestroy.
     */
    private var timer: CountDownTimer? = null
    /**
     * mFileNames and mFilePaths are parallel lists: index i of each belongs to the same icon, as
     * filled by IconIsHave.
     */
    private val mFileNames = ArrayList<String>()
    private val mFilePaths = ArrayList<String>()

    override fun layoutId(): Int {
        return R.layout.activity_ad
    }

    override fun initData() {
        // Created before getSslFlag, because every later step posts showAD through mHander; while
        // it is null those posts do nothing.
        mHander = Handler()
        getSslFlag()

    }

    /**
     * Set to true only when the protocol is accepted during this launch, which makes showAD skip
     * the ad and navigate at once.
     */
    private var first = false
    /**
     * Non-cancelable explanation shown before the location request; both buttons end in showAD
     * after 1500 ms, the allow path only once requestPer's runtime request is answered.
     */
    private fun getGranted(){

        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle("提示")
            .setMessage("允许获取位置权限可获取位置信息，提供服务网点查询服务")
            .setPositiveButton("允许") { dialogInterface: DialogInterface, i: Int ->
                requestPer()
            }
            .setNegativeButton("禁止") { dialogInterface: DialogInterface, i: Int ->
                mHander?.postDelayed({
                    showAD()
                }, 1500)

            }
            .show()
    }

    // Receives the result of the icon download
    private val mHandle = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only what == 0 is acted on. It repeats the offline check in IconIsHave: with no
            // network, showAD runs only if aCache.isDue("homeProduct") returns true; otherwise the
            // retry dialog appears.
            when (msg.what) {
                0 -> {
                    if (!NetStateUtils.isNetworkConnected(this@AdActivity)) {
                        if (MyApplication.aCache!!.isDue("homeProduct")) {
                            mHander?.postDelayed({
                                showAD()
                            }, 1500)
                        }else showNetDialog()

                    } else {
                        mHander?.postDelayed({
                            showAD()
                        }, 1500)
                    }

                }

            }

        }
    }

    private fun IconIsHave() {
        // Both lists are cleared first so a repeated call doesn't queue the same icon twice.
        mFilePaths.clear()
        mFileNames.clear()
        var file =
            File(MyApplication.context.filesDir, "icon_home_1.png")
        var file1 =
            File(MyApplication.context.filesDir, "icon_home_2.png")
        var file2 =
            File(MyApplication.context.filesDir, "icon_security_1.png")
        var file3 =
            File(MyApplication.context.filesDir, "icon_security_2.png")
        var file4 =
            File(MyApplication.context.filesDir, "icon_prosupport_1.png")
        var file5 =
            File(MyApplication.context.filesDir, "icon_prosupport_2.png")
        var file6 =
            File(MyApplication.context.filesDir, "icon_wheel_1.png")
        var file7 =
            File(MyApplication.context.filesDir, "icon_wheel_2.png")
        var file8 =
            File(MyApplication.context.filesDir, "icon_mine_1.png")
        var file9 =
            File(MyApplication.context.filesDir, "icon_mine_2.png")
        Log.e(TAG, "IconIsHave: 存储位置：" + file.toString())
        // Each of the ten icon files under filesDir that is missing adds its base name and
        // download URL at the same index of the two lists.
        if (!file.exists()) {
            mFileNames.add("icon_home_1")
            mFilePaths.add("https://cdn.example/static/icon/icon_1_1_3x.png")
        }
        if (!file1.exists()) {
            mFileNames.add("icon_home_2")
            mFilePaths.add("https://cdn.example/static/icon/icon_1_2_3x.png")
        }
        if (!file2.exists()) {
            mFileNames.add("icon_security_1")
            mFilePaths.add("https://cdn.example/static/icon/icon_2_1_3x.png")
        }
        if (!file3.exists()) {
            mFileNames.add("icon_security_2")
            mFilePaths.add("https://cdn.example/static/icon/icon_2_2_3x.png")
        }
        if (!file4.exists()) {
            mFileNames.add("icon_prosupport_1")
            mFilePaths.add("https://cdn.example/static/icon/icon_3_1_3x.png")
        }
        if (!file5.exists()) {
            mFileNames.add("icon_prosupport_2")
            mFilePaths.add("https://cdn.example/static/icon/icon_3_2_3x.png")
        }
        if (!file6.exists()) {
            mFileNames.add("icon_wheel_1")
            mFilePaths.add("https://cdn.example/static/icon/icon_4_1_3x.png")
        }
        if (!file7.exists()) {
            mFileNames.add("icon_wheel_2")
            mFilePaths.add("https://cdn.example/static/icon/icon_4_2_3x.png")
        }
        if (!file8.exists()) {
            mFileNames.add("icon_mine_1")
            mFilePaths.add("https://cdn.example/static/icon/icon_5_1_3x.png")
        }
        if (!file9.exists()) {
            mFileNames.add("icon_mine_2")
            mFilePaths.add("https://cdn.example/static/icon/icon_5_2_3x.png")
        }

        // When anything is missing, going on to showAD is left to mHandle after the download
        // reports back; otherwise the network check runs here directly.
        if (mFileNames.size>0){
            donwLoadIcon(mFilePaths, mFileNames)
        } else{
            if (!NetStateUtils.isNetworkConnected(this@AdActivity)) {
                if (MyApplication.aCache!!.isDue("homeProduct")) {
                    mHander?.postDelayed({
                        showAD()
                    }, 1500)
                }else showNetDialog()

            } else {
                mHander?.postDelayed({
                    showAD()
                }, 1500)
            }
        }


    }
    private fun donwLoadIcon(filePaths: java.util.ArrayList<String>, fileNames: java.util.ArrayList<String>) {
       // upLoadUtil receives the fields mFilePaths and mFileNames together with mHandle, which
       // gets the completion message.
       upLoadUtil(this,mFilePaths,mFileNames, mHandle).donwloadImg()
    }

    /**
     * Confirm opens the app's permission settings page through AndPermission; the comeback action
     * is empty, so returning from settings doesn't resume the startup flow.
     */
    private fun showSettingDialog() {

        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle("提示")
            .setMessage("请打开存储权限，否则无法正常使用本软件")
            .setPositiveButton("确定") { dialogInterface: DialogInterface, i: Int ->
                AndPermission.with(this).runtime().setting()
                    .onComeback(Setting.Action {
                    }).start()
            }
            .setNegativeButton("取消") { dialogInterface: DialogInterface, i: Int ->
                dialogInterface.dismiss()
            }
            .show()

    }

    private fun startNext() {
        val protocolDialog = ProtocolDialog(this, R.style.MyDialog)
        // "xieyi" stays false until the user accepts the protocol, so the dialog appears on every
        // launch until the first acceptance; later launches go straight to the delayed showAD.
        if (
            !SpUtils.getInstance().getBoolean("xieyi", false)
        ) {
            protocolDialog.show()
            protocolDialog.protocol_tv_yes.setOnClickListener {
                SpUtils.getInstance().putBoolean("xieyi", true)
                // Set before getGranted so the showAD it later triggers skips the ad on this
                // launch.
                first = true
                protocolDialog.dismiss()
                Log.e(TAG, "startNext: 同意隐私政策")
                getGranted()
                //百度sdk
                val intent = Intent()
                // This broadcast is sent only after acceptance, right after the location prompt is
                // opened.
                intent.setAction("initializeSDK")
                intent.putExtra("baidu", "baidu")
                sendBroadcast(intent)

            }
            protocolDialog.protocol_tv_no.setOnClickListener {

                // Declining closes the launch screen without opening any other screen.
                finish()

            }
        } else {

            mHander?.postDelayed({
                showAD()
            }, 1500)
        }
    }

    var mHander: Handler? = null

    //申请地图权限
    private fun requestPer() {
        val ss = arrayOf(
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
        )
        // Granted and denied both post showAD after 1500 ms, so startup goes on whether or not
        // location is allowed.
        AndPermission.with(this)
            .runtime()
            .permission(
                ss
            )
            .onGranted(
                Action<List<String>> { permissions ->
                    mHander?.postDelayed({
                        showAD()
                    }, 1500)
                })
            .onDenied(Action<List<String>> { permissions ->
                mHander?.postDelayed({
                    showAD()
                }, 1500)
            })
            .start()
    }
    /**
     * Cancel finishes the activity; retry reruns the offline check and dismisses only when it
     * passes, otherwise it shows a toast and the dialog stays open. setOutCancel(false) stops a
     * tap outside from closing it. An exception while building or showing it is caught and
     * ignored.
     */
    fun showNetDialog() {
        try {
            NiceDialog.init()
                .setLayoutId(R.layout.dialog_base)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
                        if (holder != null) {
                            holder.getView<TextView>(R.id.tvTitle).text = getString(R.string.no_net_content)
                            holder.getView<TextView>(R.id.tvCancer).text = "取消"
                            holder.getView<TextView>(R.id.tvCancer).setTextColor(Color.parseColor("#999999"))
                            holder.getView<TextView>(R.id.tvConfirm).text = "重试"
                            holder.setOnClickListener(R.id.tvCancer) {
                                dialog?.dismiss()
                                finish()
                            }
                            holder.setOnClickListener(R.id.tvConfirm) {
                                if (!NetStateUtils.isNetworkConnected(this@AdActivity)) {
                                    if (MyApplication.aCache!!.isDue("homeProduct")) {
                                        dialog?.dismiss()
                                        mHander?.postDelayed({
                                            showAD()
                                        }, 1500)
                                    }else{
                                        ToastUtil().showToast(getString(R.string.no_net_content))
                                    }

                                }else{
                                    dialog?.dismiss()
                                    mHander?.postDelayed({
                                        showAD()
                                    }, 1500)
                                }
                            }
                        }
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(false)
                .setMargin(50)
                .setOutCancel(false)
                .show(supportFragmentManager)
        } catch (e: Exception) {
        }
    }

    override fun initView() {

        findViewById<Button>(R.id.btnJump).setOnClickListener {
            // Stops the countdown, so it can't start the next screen a second time.
            timer?.cancel()
            if (AppUtils.getVerName(this) == SpUtils.getInstance().getString("versionCode")) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                SpUtils.getInstance().putString("versionCode", AppUtils.getVerName(this))
                startActivity(Intent(this, GuidePageActivity::class.java))
                finish()
            }
        }

        // Hides both the status and navigation bars for the full-screen ad.
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .hideBar(BarHide.FLAG_HIDE_BAR) //默认隐藏状态栏和导航栏
            .init()

        // A stale login (userState true but an empty or null token) is reset first, so getTags
        // runs only when a token is present.
        if (SpUtils.getInstance().getBoolean("userState")) {
            if (SpUtils.getInstance().getString("token").isNullOrEmpty()) {
                SpUtils.getInstance().putBoolean("userState", false)
            }
        }
        if (SpUtils.getInstance().getBoolean("userState")) {
            getTags()
        }
    }

    fun getTags() {
        model.getTag().subscribe(object : BaseObserver<TagDataBean>(mCompositeDisposable) {
            override fun onSuccees(t: BaseBean<TagDataBean>) {
                Log.e("tag", t.toString())
                // A HashSet drops repeated tag strings before the set goes to JPush.
                val s = HashSet<String>()
                for (tag in t.returns.tagList) {
                    s.add(tag.tag)
                }
                // The !! throws inside onSuccees if the response has no customerId.
                JPushInterface.setTags(MyApplication.context, t.customerId!!.toInt(), s)
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
        // No-op until showAD() creates the timer. After returning from the ad's web page, start()
        // restarts the full 4 s countdown; one still running is cancelled first, so only one ticks.
        timer?.cancel()
        timer?.start()
    }

    /**
     * Asks for storage read and write; both callbacks are empty, so the result changes nothing
     * here.
     */
    fun saveFile() {
        val ss = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )
        AndPermission.with(this)
            .runtime()
            .permission(
                ss
            )
            .onGranted(
                Action<List<String>> { permissions ->
                })
            .onDenied(Action<List<String>> { permissions ->
            })
            .start()
    }

    private fun getSslFlag() {
        // Written before the request, so on failure "sslFlag" holds "0" rather than a value left
        // from an earlier launch.
        SpUtils.getInstance().putString("sslFlag", "0")
        model.getAppIcon("sslFlag")
            .subscribe(object : BaseObserver<IconColorBean>(mCompositeDisposable) {
                override fun onSuccees(t: BaseBean<IconColorBean>) {
                    SpUtils.getInstance().putString(
                        "sslFlag", t.returns.configValue
                    )

                    // startNext runs before appIcon, and the startup flow doesn't wait for
                    // appIcon's result.
                    startNext()
                    appIcon()
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    // A failed request still continues startup; only appIcon is skipped.
                    startNext()

                }
            })
    }
    /**
     * Stores the "appblackmode" config value; on failure the stored value is left unchanged.
     */
    private fun appIcon() {
        model.getAppIcon("appblackmode")
            .subscribe(object : BaseObserver<IconColorBean>(mCompositeDisposable) {
                override fun onSuccees(t: BaseBean<IconColorBean>) {
                    SpUtils.getInstance().putString(
                        "appblackmode", t.returns.configValue
                    )
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                }
            })
    }
    fun showAD() {
        // release.png in filesDir is the ad image; when it is missing, or first is true,
        // navigation happens immediately in the else branch.
        var file = File(MyApplication.context.filesDir,"release.png")
        if (file.exists() && !first){//不是第一次才显示广告
            this.findViewById<ImageView>(R.id.ivAD)
                .setImageURI(Uri.fromFile(file))
            // Tapping the ad stops the countdown before opening WebActivity; onResume restarts it
            // when the user comes back.
            findViewById<ImageView>(R.id.ivAD).setOnClickListener {
                timer?.cancel()
                val url = SpUtils.getInstance().getString("adLinkUrl")
                val title = SpUtils.getInstance().getString("adTitle")
                val mIntent = Intent(this, WebActivity::class.java)
                mIntent.putExtra("urlH5", url)
                mIntent.putExtra("outurltitle", title)
                mIntent.putExtra("from", "ad")
                // Needed because the activity is started from the application context, not from
                // this activity.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                MyApplication.context.startActivity(mIntent)
            }
            // Offline: only a toast is shown, no timer starts and nothing navigates from this
            // branch.
            if (!NetStateUtils.isNetworkConnected(this)){
                ToastUtil().showToast("无网络，请打开网络重试")
            }else {
                // Any earlier timer is cancelled before the field is replaced, so only one
                // countdown ticks.
                timer?.cancel()
                timer = object : CountDownTimer(4000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Integer division truncates: 2500 ms left gives "2", 1990 ms gives "1".
                        val s = (millisUntilFinished / 1000).toString()

                        findViewById<Button>(R.id.btnJump).visibility = View.VISIBLE
                        findViewById<Button>(R.id.btnJump).text = "跳过" + s + "s"
                        // Navigation happens on the tick whose text is "1", that is with 1000–1999
                        // ms left; onFinish does nothing.
                        if (s == "1") {
                            if (AppUtils.getVerName(this@AdActivity) == SpUtils.getInstance().getString("versionCode")) {

                                startActivity(Intent(this@AdActivity, MainActivity::class.java))
                                finish()
                            } else {
                                SpUtils.getInstance()
                                    .putString("versionCode", AppUtils.getVerName(this@AdActivity))
                                startActivity(Intent(this@AdActivity, GuidePageActivity::class.java))
                                finish()
                            }
                        }
                    }

                    override fun onFinish() {

                    }
                }
                timer!!.start()
            }
        } else {
            // Without an ad the same version-name routing runs at once: a match opens
            // MainActivity, a mismatch stores the new version name and opens GuidePageActivity.
            if (AppUtils.getVerName(this) == SpUtils.getInstance().getString("versionCode")) {

                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                SpUtils.getInstance()
                    .putString("versionCode", AppUtils.getVerName(this))
                startActivity(Intent(this, GuidePageActivity::class.java))
                finish()
            }
        }
    }

    override fun start() {

    }
    override fun onDestroy() {
        super.onDestroy()
        // The showAD() runs already posted are removed, and any later mHander?.postDelayed call
        // becomes a no-op after this.
        mHander?.removeCallbacksAndMessages(null)
        mHander = null
        timer?.cancel()
    }
}
