/*
 * Hosts the main screen: five bottom tabs, each backed by a page fragment in flMain that is
 * created on first use, with switchFragment hiding every held page and showing or adding the
 * chosen one, and selectBottomIcon repainting labels and icons to match. Server calls through
 * MainModel fill shared state: the accent color, the floating action button's link fields read by
 * its click handler, the ad image, and an update check in start that shows either an update dialog
 * or a content dialog. A runnable on mIdleHandler ticks every second and compares the clock with
 * lastUpdateTime, which touches, onPause and an EventBus event refresh. After more than 300 idle
 * seconds it opens the gesture page or the login page. MainStateEvent messages switch tabs, show a
 * re-login dialog or reset the idle clock, and two back presses within two seconds exit the app.
 */
package com.normezo.tianan

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import com.flyco.tablayout.listener.CustomTabEntity
import com.gyf.barlibrary.ImmersionBar
import com.othershe.nicedialog.NiceDialog
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.AdDialogBean
import com.normezo.tianan.bean.AppUpdateBean
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.FloatButtonBean
import com.normezo.tianan.bean.IconColorBean
import com.normezo.tianan.bean.MineDataBean
import com.normezo.tianan.bean.event.MainStateEvent
import com.normezo.tianan.glide.GlideApp
import com.normezo.tianan.mvp.model.MainModel
import com.normezo.tianan.ui.activity.LoginActivity
import com.normezo.tianan.ui.activity.SetGesturePasswordActivity
import com.normezo.tianan.ui.activity.web.WebActivity
import com.normezo.tianan.ui.fragment.HomeFragment
import com.normezo.tianan.ui.fragment.MineFragment
import com.normezo.tianan.ui.fragment.ProSupportFragment
import com.normezo.tianan.ui.fragment.SecurityFragment
import com.normezo.tianan.ui.fragment.WheelFragment
import com.normezo.tianan.utils.AppManager
import com.normezo.tianan.utils.AppUtils
import com.normezo.tianan.utils.DownloadManagerUtil
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.utils.VersionCompare
import com.normezo.tianan.utils.checkIsLogin
import com.normezo.tianan.utils.checkOutIsLogin
import com.normezo.tianan.utils.upLoadUtil

import java.io.File
import java.util.Date

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {

    var mDownloadId = 0L//下载的文件id
    /**
     * Created in initData with this activity as its context.
     */
    var mDownloadManagerUtil:DownloadManagerUtil ?= null
    /**
     * Time of the last back press that only showed the exit toast; onKeyDown measures the next
     * press against it.
     */
    private var mExitTime = 0L//退出的时间


    /**
     * Index 0 to 4 of the selected tab; switchFragment writes it and initView uses it to pick the
     * first page shown.
     */
    private var mIndex: Int = 0
    /**
     * Each page field stays null until its tab is first opened or onAttachFragment captures an
     * attached instance; hideFragment and every tab switch null-check them before use.
     */
    private var mHomeFragment: HomeFragment? = null
    private var mSecurityFragment: SecurityFragment? = null
    private var mProSupportFragment: ProSupportFragment? = null
    private var mWheelFragment: WheelFragment? = null
    private var mMineFragment: MineFragment? = null
    /**
     * Moment of the last user action. initData sets it and updateUserActionTime then changes it in
     * place. The idle runnable dereferences it with !!, so the runnable must not run before
     * initData.
     */
    private var lastUpdateTime: Date? = null

    // 距上次操作经过的时长（毫秒）
    private var timePeriod: Long = 0
    // 空闲检测的间隔
    private val intervalKeypadeSaver: Long = 1000

    /**
     * Set by the first tick that finds the limit exceeded; the gesture or login action runs only
     * on a following tick, about one interval after the limit is crossed.
     */
    private var isRunScreenSaver = false

    /**
     * Handler passed to upLoadUtil for the ad image download in initData.
     */
    private val adHandle = Handler()

    /**
     * isAuth, isLogin, locationType, linkTitle and linkUrl are filled from the floating button
     * response in switchFragment and read by the actionButton click handler in initView; until a
     * response arrives, locationType stays empty, matches neither branch, and a click does
     * nothing.
     */
    private var isAuth:Int?=0
    private var isLogin:Int?=0
    private var isRemove:Int?=0
    private var locationType: String? = ""
    private var linkTitle: String? =""
    private var linkUrl: String? =""
    private var linkIcon =""

    val mBannerFeedList = ArrayList<AdDialogBean>()

    /**
     * Ten icon paths in one external storage folder, two per tab with _1 and _2 suffixes; the
     * names match the file names IconIsHave hands to upLoadUtil.
     */
    private val icon_home_1=File(Environment.getExternalStorageDirectory().path +"/Tian/product/icon_home_1.png")
    private val icon_home_2=File(Environment.getExternalStorageDirectory().path +"/Tian/product/icon_home_2.png")
    private val icon_security_1=File(Environment.getExternalStorageDirectory().path +"/Tian/product/icon_security_1.png")
    private val icon_security_2=File(Environment.getExternalStorageDirectory().path +"/Tian/product/icon_security_2.png")
    private val icon_prosupport_1=File(Environment.getExternalStorageDirectory().path +"/Tian/product/icon_prosupport_1.png")
    private val icon_prosupport_2=File(Environment.getExternalStorageDirectory().path +"/Tian/product/icon_prosupport_2.png")
    private val icon_wheel_1=File(Environment.getExternalStorageDirectory().path +"/Tian/product/icon_wheel_1.png")
    private val icon_wheel_2=File(Environment.getExternalStorageDirectory().path +"/Tian/product/icon_wheel_2.png")
    private val icon_mine_1=File(Environment.getExternalStorageDirectory().path +"/Tian/product/icon_mine_1.png")
    private val icon_mine_2=File(Environment.getExternalStorageDirectory().path +"/Tian/product/icon_mine_2.png")
    /**
     * Folder holding those icons; IconIsHave passes it to upLoadUtil.deleteFolderFile before
     * queuing new downloads.
     */
    private val img_url=File(Environment.getExternalStorageDirectory().path +"/Tian/product/")

    /**
     * Hex color without the leading #. selectBottomIcon prefixes # and calls Color.parseColor,
     * which throws IllegalArgumentException unless the result is #RRGGBB or #AARRGGBB, so the
     * server's icon_color value must take that form.
     */
    private var colorValue = "1677FF"

    /**
     * Parallel lists: the name at index i belongs to the URL at index i.
     */
    private var mFileNames:ArrayList<String> = arrayListOf()
    private var mFilePaths:ArrayList<String> = arrayListOf()
    /**
     * Handler with no handleMessage override, given to upLoadUtil for the icon downloads.
     */
    private val mHandle = object : Handler() {}

    /**
     * Created on first access.
     */
    private val model by lazy { MainModel() }

    /**
     * Tab labels in index order 0 to 4, the same order that selectBottomIcon and switchFragment
     * use.
     */
    private val mTitles = arrayOf(
        "首页", "保障", "享服务", "发现", "我的"
    )

    //未选中icon
    private val mIconUnSelectIds = intArrayOf(
        R.drawable.ic_home_nor,
        R.drawable.ic_security_nor, R.drawable.ic_prosupport_nor,
        R.drawable.ic_wheel_nor, R.drawable.ic_mine_nor
    )
    //选中icon
    private val mIconSelectIds = intArrayOf(
        R.drawable.ic_home_sel,
        R.drawable.ic_security_sel, R.drawable.ic_prosupport_sel,
        R.drawable.ic_wheel_sel, R.drawable.ic_mine_sel
    )
    private val mTabEntities = ArrayList<CustomTabEntity>()

    /**
     * Built with no arguments while the activity is constructed, so it posts to the main thread's
     * looper.
     */
    private val mIdleHandler = Handler()

    /**
     * 无操作屏幕静待时长（秒）
     */
    private val mHoldStillTime = 300f


    /**
     * 定时检测无操作时长，超时后跳转手势密码页或登录页
     */
    val mIdleCheckRunnable = object : Runnable {
        // Idle time is now minus lastUpdateTime. Example: last touch at 0 s; a tick at 301 s gives
        // 301 > 300 and only sets isRunScreenSaver; the tick near 302 s resets the clock and acts.
        // Integer division drops milliseconds, so 300999 ms counts as 300 and does not exceed the
        // limit.
        override fun run() {
            val now = Date(System.currentTimeMillis())

            timePeriod = now.time - lastUpdateTime!!.time
            if (timePeriod / 1000 > mHoldStillTime) {
                if (!isRunScreenSaver) {
                    isRunScreenSaver = true
                } else {
                    updateUserActionTime()
                    // Gesture path: the switch must be on, a gesture must be stored, and isShow
                    // must still be true (default true). It sets isShow false, active true and
                    // userState false, so later timeouts take neither branch while those flags
                    // stand. Tapping the mine tab then opens the gesture page.
                    if(SpUtils.getInstance().getString("pwdSwitch") == "1" && SpUtils.getInstance().getString("handPwd") != "" && SpUtils.getInstance().getBoolean("isShow",true)){
                        SpUtils.getInstance().putBoolean("isShow",false)
                        SpUtils.getInstance().putBoolean("active",true)
                        SpUtils.getInstance().putBoolean("userState",false)

                        val intent = Intent(MyApplication.getContext(), SetGesturePasswordActivity::class.java)
                        intent.putExtra("flag","已登录")
                        startActivity(intent)
                    }else if(SpUtils.getInstance().getBoolean("userState")){
                        clearUserInfo()
                        val intent = Intent(this@MainActivity, LoginActivity::class.java)
                        startActivity(intent)
                    }


                }
            } else {
                // A tick inside the limit clears the flag, so any action between two ticks cancels
                // the pending step.
                isRunScreenSaver = false
            }

            // The runnable reposts itself every interval, so it keeps ticking until its callbacks
            // are removed from mIdleHandler.
            mIdleHandler.postDelayed(this, intervalKeypadeSaver)
        }

    }


    private var TAG = "MainActivity"

    override fun layoutId(): Int {
        return R.layout.activity_main

    }

    override fun initData() {
        // The clock must exist before the runnable is posted, because the runnable dereferences
        // it.
        lastUpdateTime = Date(System.currentTimeMillis())
        // postAtTime takes an absolute uptime, and 1000 ms after boot has already passed, so the
        // check runs on the next loop pass and then reposts itself every second.
        mIdleHandler.postAtTime(mIdleCheckRunnable, intervalKeypadeSaver)
        // Registration lets jump receive MainStateEvent; onDestroy unregisters.
        EventBus.getDefault().register(this)
        mDownloadManagerUtil = DownloadManagerUtil(this)
        model.getAppIcon("icon_color")
            .subscribe(object : BaseObserver<IconColorBean>(mCompositeDisposable) {
                override fun onSuccees(t: BaseBean<IconColorBean>) {
                    // Only the stored color changes; labels already painted keep their old color
                    // until selectBottomIcon runs again.
                    colorValue = t.returns.configValue
                }
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })
        // Returning false leaves the event unconsumed, so normal handling continues; each touch
        // that reaches this view refreshes the idle clock.
        multipleStatusView.setOnTouchListener(object:View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                updateUserActionTime()
                return false
            }
        })
        model.getAdData("ad_001")
            .subscribe(object : BaseObserver<MineDataBean>(mCompositeDisposable) {
                override fun onSuccees(t: BaseBean<MineDataBean>) {
                    Log.e("sssss", t.toString())
                    var adVersion = SpUtils.getInstance().getString("adVersion")
                    // These locals shadow the linkIcon, linkUrl and linkTitle fields, so the
                    // floating button's fields are untouched here; only the first linkInfo entry
                    // is read.
                    var linkCode = t.returns.linkInfo[0].linkCode
                    var linkIcon = t.returns.linkInfo[0].linkIcon
                    var linkUrl = t.returns.linkInfo[0].linkUrl
                    var linkTitle = t.returns.linkInfo[0].linkTitle
                    // The ad image URL joins the image base URL, the icon path and a fixed suffix,
                    // and the image is downloaded under the name release with adHandle.
                    upLoadUtil(
                        this@MainActivity,
                        arrayListOf(UrlConstant.BASE_URL_IMG + linkIcon + "android_169.png"),
                        arrayListOf("release"),
                        adHandle
                    ).donwloadImg()

                    // The ad link and title are kept in preferences, and the link code is saved
                    // under adVersion.
                    SpUtils.getInstance().putString("adLinkUrl", linkUrl)
                    SpUtils.getInstance().putString("adVersion", linkCode)
                    SpUtils.getInstance().putString("adTitle", linkTitle)

                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }

            })


    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; icon_version is written to preferences only when it differs from
        // the stored value.
        model.getAppIcon("icon_version")
            .subscribe(object : BaseObserver<IconColorBean>(mCompositeDisposable) {
                override fun onSuccees(t: BaseBean<IconColorBean>) {
                    var icon_version= t.returns.configValue
                    if (icon_version!= SpUtils.getInstance().getString("icon_version")){
                        SpUtils.getInstance().putString("icon_version",icon_version)
                    }
                }
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                }
            })

    }

    private fun IconIsHave() {

        // Both lists are cleared and the icon folder emptied, then ten name and URL pairs are
        // queued, two per tab in tab order, and handed to upLoadUtil with mHandle.
        mFilePaths.clear()
        mFileNames.clear()
        upLoadUtil.deleteFolderFile(img_url.path,true)
        mFileNames.add("icon_home_1")
        mFilePaths.add("https://app.example/static/icon/icon_1_1_3x.png")
        mFileNames.add("icon_home_2")
        mFilePaths.add("https://app.example/static/icon/icon_1_2_3x.png")
        mFileNames.add("icon_security_1")
        mFilePaths.add("https://app.example/static/icon/icon_2_1_3x.png")
        mFileNames.add("icon_security_2")
        mFilePaths.add("https://app.example/static/icon/icon_2_2_3x.png")
        mFileNames.add("icon_prosupport_1")
        mFilePaths.add("https://app.example/static/icon/icon_3_1_3x.png")
        mFileNames.add("icon_prosupport_2")
        mFilePaths.add("https://app.example/static/icon/icon_3_2_3x.png")
        mFileNames.add("icon_wheel_1")
        mFilePaths.add("https://app.example/static/icon/icon_4_1_3x.png")
        mFileNames.add("icon_wheel_2")
        mFilePaths.add("https://app.example/static/icon/icon_4_2_3x.png")
        mFileNames.add("icon_mine_1")
        mFilePaths.add("https://app.example/static/icon/icon_5_1_3x.png")
        mFileNames.add("icon_mine_2")
        mFilePaths.add("https://app.example/static/icon/icon_5_2_3x.png")
        upLoadUtil(this, mFilePaths, mFileNames, mHandle).donwloadImg()
    }

    override fun initView() {
        initTab()
        // Same idle-clock refresh as the touch listener in initData, for touches that reach the
        // menu bar.
        mMenu.setOnTouchListener(object: View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                updateUserActionTime()
                return false
            }
        })
        // Content is laid out under the status bar, which gets dark text on the tab color.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.colorTab)
                .init()


        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // show returns the same transaction and is never null, so a new instance is added only
        // when the field is null; otherwise the call itself shows the held page.
        if (mMineFragment == null || fragmentTransaction.show(mMineFragment!!) == null) {
            mMineFragment = MineFragment.getInstance()
            fragmentTransaction.add(R.id.flMain, mMineFragment!!, "mine")
        }
        // commitAllowingStateLoss lets the commit go through even after state is saved, at the
        // cost of losing it if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss()
        hideFragment(fragmentTransaction)
        selectBottomIcon(mIndex)
        // switchFragment opens its own transaction, hides the mine page added above, shows the
        // page at mIndex and sets up the floating button for that tab.
        switchFragment(mIndex)
        // Routing: locationType 01 or 02 picks the page style; isLogin 0 opens the link directly;
        // with isLogin 1, isAuth 0 goes through the login check, and isAuth 1 also needs userAuth
        // equal to 1 or sends the user to the identity page. Other values do nothing.
        actionButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                if (locationType =="01"){
                    if (isLogin==0){
                        //数字页
                        val intent = Intent(MyApplication.getContext(), WebActivity::class.java)
                        intent.putExtra("urlH5",linkUrl)
                        intent.putExtra("outurltitle",linkTitle)
                        // FLAG_ACTIVITY_NEW_TASK is required because the application context, not
                        // an activity, starts the activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        MyApplication.getContext().startActivity(intent)

                    }else{
                        if (isLogin==1) {
                            if (isAuth==0){
                                // linkUrl and linkTitle are unwrapped with !!, so a null from the
                                // server throws here.
                                checkIsLogin(
                                    MyApplication.getContext(),
                                    linkUrl!!,
                                    linkTitle!!
                                )
                            }else{
                                if (isAuth==1) {
                                    if (SpUtils.getInstance().getString("userAuth") == "1") {
                                        checkIsLogin(
                                            MyApplication.getContext(),
                                            linkUrl!!,
                                            linkTitle!!
                                        )
                                    } else {
                                        // A user without userAuth 1 gets the identity page instead
                                        // of the link.
                                        checkIsLogin(
                                            MyApplication.getContext(),
                                            "https://app.example//tacapp/#/identity/authent"
                                        )
                                    }
                                }
                            }
                        }
                    }
                }else{
                    // Type 02 also passes leftcloseflag 8 and uses checkOutIsLogin for the link,
                    // while the identity page still goes through checkIsLogin.
                    if (locationType=="02"){
                        if (isLogin==0){
                            //外链接页
                            val intent = Intent(MyApplication.getContext(), WebActivity::class.java)
                            intent.putExtra("urlH5",linkUrl)
                            intent.putExtra("leftcloseflag","8")
                            intent.putExtra("outurltitle",linkTitle)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            MyApplication.getContext().startActivity(intent)
                        }else{
                            if (isLogin==1) {
                                if (isAuth==0){
                                    checkOutIsLogin(
                                        MyApplication.getContext(),
                                        linkUrl!!,
                                        linkTitle!!
                                    )
                                }else{
                                    if (isAuth==1) {
                                        if (SpUtils.getInstance().getString("userAuth") == "1") {
                                            checkOutIsLogin(
                                                MyApplication.getContext(),
                                                linkUrl!!,
                                                linkTitle!!
                                            )
                                        } else {
                                            checkIsLogin(
                                                MyApplication.getContext(),
                                                "https://app.example//tacapp/#/identity/authent"
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun start() {
        // Update check: the server version and the minimum version are each compared with the
        // installed version name.
        model.getVersion()
            .subscribe(object : BaseObserver<AppUpdateBean>(mCompositeDisposable) {
                override fun onSuccees(t: BaseBean<AppUpdateBean>) {
                    // Any exception while reading or comparing the response is dropped, so a
                    // malformed response shows no dialog.
                    try {
                        val serverVersion = t.returns.requestApp.version
                        // An empty or missing server version ends the check with no dialog at all.
                        if (serverVersion.isNullOrEmpty()){
                            return
                        }
                        val compareVersion = VersionCompare.compareVersion(serverVersion, AppUtils.getVerName(this@MainActivity))
                        val compareMinVersion = VersionCompare.compareVersion(t.returns.requestApp.minimumVersion, AppUtils.getVerName(this@MainActivity))
                        // Only a result of 1 takes the update path; any other result shows the
                        // content dialog, so a single check never shows both.
                        if (compareVersion == 1) {
                            val result = t.returns.requestApp
                            val apkurl = result.updateUrl
                            if (apkurl.isNullOrEmpty()){
                                ToastUtil().showToast("服务器异常,请稍后再试")
                            }else{
                                // A URL containing neither http: nor https: shows nothing.
                                if (result.updateUrl!!.contains("http:") || result.updateUrl!!.contains("https:")){
                                    // isUp is true when the minimum version also compares as 1
                                    // against the installed version, and it is passed on to the
                                    // dialog's listener.
                                    if (compareMinVersion == 1) {
                                        showUpDataDialog(result.tipsInformation, result.updateUrl!!, true, serverVersion)
                                    } else {
                                        showUpDataDialog(result.tipsInformation, result.updateUrl!!, false, serverVersion)
                                    }
                                }
                            }
                        } else {
                            showContentDialog()
                        }
                    } catch (ex: Exception) {
                    }
                }

                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    Log.e("appUpdate", "失败")
                }
            })

    }

    private fun initTab() {
        // The home tab is painted selected before any click; each container then selects and
        // switches to its fixed index.
        selectBottomIcon(0)
        home_ll.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                selectBottomIcon(0)
                switchFragment(0)
            }
        })
        security_ll.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                selectBottomIcon(1)
                switchFragment(1)
            }
        })
        prosupport_ll.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                selectBottomIcon(2)
                switchFragment(2)
            }
        })
        wheel_ll.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                selectBottomIcon(3)
                switchFragment(3)
            }
        })
        mine_ll.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                selectBottomIcon(4)
                switchFragment(4)
            }
        })
    }

    /**
     * The selected label gets # plus colorValue and its _1 icon; the other four turn black with
     * their _2 icons. An index outside 0 to 4 changes nothing. Example: index 2 colors the
     * prosupport label and sets icon_3_1_3x, while the other tabs get their _2_3x icons.
     */
    private fun selectBottomIcon(index: Int) {
        //首页被选中
        if (index == 0) {
            home_tv.setTextColor(Color.parseColor("#" + colorValue))
            security_tv.setTextColor(Color.parseColor("#000000"))
            prosupport_tv.setTextColor(Color.parseColor("#000000"))
            wheel_tv.setTextColor(Color.parseColor("#000000"))
            mine_tv.setTextColor(Color.parseColor("#000000"))

            home_iv.setImageResource(R.drawable.icon_1_1_3x)
            security_iv.setImageResource(R.drawable.icon_2_2_3x)
            prosupport_iv.setImageResource(R.drawable.icon_3_2_3x)
            wheel_iv.setImageResource(R.drawable.icon_4_2_3x)
            mine_iv.setImageResource(R.drawable.icon_5_2_3x)



        }
        //保障中心被选中
        else if (index == 1) {
            home_tv.setTextColor(Color.parseColor("#000000"))
            security_tv.setTextColor(Color.parseColor("#" + colorValue))
            prosupport_tv.setTextColor(Color.parseColor("#000000"))
            wheel_tv.setTextColor(Color.parseColor("#000000"))
            mine_tv.setTextColor(Color.parseColor("#000000"))

            home_iv.setImageResource(R.drawable.icon_1_2_3x)
            security_iv.setImageResource(R.drawable.icon_2_1_3x)
            prosupport_iv.setImageResource(R.drawable.icon_3_2_3x)
            wheel_iv.setImageResource(R.drawable.icon_4_2_3x)
            mine_iv.setImageResource(R.drawable.icon_5_2_3x)
        }
        //享服务被选中
        else if (index == 2) {
            home_tv.setTextColor(Color.parseColor("#000000"))
            security_tv.setTextColor(Color.parseColor("#000000"))
            prosupport_tv.setTextColor(Color.parseColor("#" + colorValue))
            wheel_tv.setTextColor(Color.parseColor("#000000"))
            mine_tv.setTextColor(Color.parseColor("#000000"))

            home_iv.setImageResource(R.drawable.icon_1_2_3x)
            security_iv.setImageResource(R.drawable.icon_2_2_3x)
            prosupport_iv.setImageResource(R.drawable.icon_3_1_3x)
            wheel_iv.setImageResource(R.drawable.icon_4_2_3x)
            mine_iv.setImageResource(R.drawable.icon_5_2_3x)
        }
        //发现被选中
        else if (index == 3) {
            home_tv.setTextColor(Color.parseColor("#000000"))
            security_tv.setTextColor(Color.parseColor("#000000"))
            prosupport_tv.setTextColor(Color.parseColor("#000000"))
            wheel_tv.setTextColor(Color.parseColor("#" + colorValue))
            mine_tv.setTextColor(Color.parseColor("#000000"))

            home_iv.setImageResource(R.drawable.icon_1_2_3x)
            security_iv.setImageResource(R.drawable.icon_2_2_3x)
            prosupport_iv.setImageResource(R.drawable.icon_3_2_3x)
            wheel_iv.setImageResource(R.drawable.icon_4_1_3x)
            mine_iv.setImageResource(R.drawable.icon_5_2_3x)
        }
        //我的被选中
        else if (index == 4) {
            home_tv.setTextColor(Color.parseColor("#000000"))
            security_tv.setTextColor(Color.parseColor("#000000"))
            prosupport_tv.setTextColor(Color.parseColor("#000000"))
            wheel_tv.setTextColor(Color.parseColor("#000000"))
            mine_tv.setTextColor(Color.parseColor("#" + colorValue))

            home_iv.setImageResource(R.drawable.icon_1_2_3x)
            security_iv.setImageResource(R.drawable.icon_2_2_3x)
            prosupport_iv.setImageResource(R.drawable.icon_3_2_3x)
            wheel_iv.setImageResource(R.drawable.icon_4_2_3x)
            mine_iv.setImageResource(R.drawable.icon_5_1_3x)
        }
    }

    fun switchFragment(position: Int) {
        var fragmentTransaction = supportFragmentManager.beginTransaction()
        // Every held page is hidden first, so exactly the chosen page, if any, is shown after
        // commit.
        hideFragment(fragmentTransaction)
        when (position) {
            //首页
            0 -> {
                // Same show-or-add rule as in initView: add only when the field is null, otherwise
                // the show call displays the held page.
                if (mHomeFragment == null || fragmentTransaction.show(mHomeFragment!!) == null) {
                    mHomeFragment = HomeFragment.getInstance()
                    fragmentTransaction.add(R.id.flMain, mHomeFragment!!, "home")
                }
            }
            //保障中心
            1 -> {
                if (mSecurityFragment == null || fragmentTransaction.show(mSecurityFragment!!) == null) {
                    mSecurityFragment = SecurityFragment.getInstance()
                    fragmentTransaction.add(R.id.flMain, mSecurityFragment!!, "security")
                }
            }
            //享服务
            2 -> {
                if (mProSupportFragment == null || fragmentTransaction.show(mProSupportFragment!!) == null) {
                    mProSupportFragment = ProSupportFragment.instance
                    fragmentTransaction.add(R.id.flMain, mProSupportFragment!!, "support")
                }
            }
            //发现
            3 -> {
                if (mWheelFragment == null || fragmentTransaction.show(mWheelFragment!!) == null) {
                    mWheelFragment = WheelFragment.getInstance()
                    fragmentTransaction.add(R.id.flMain, mWheelFragment!!, "wheel")
                }
            }
            //我的
            4 -> {
                // With active true and userState false, the mine tab opens the gesture page
                // instead of showing MineFragment; the transaction then only hides pages.
                if (SpUtils.getInstance().getBoolean("active", false) && !SpUtils.getInstance()
                        .getBoolean("userState")
                ) {
                    val intent =
                        Intent(MyApplication.getContext(), SetGesturePasswordActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra("flag", "已登录")
                    intent.putExtra("isMine", "我的")
                    MyApplication.getContext().startActivity(intent)

                } else {
                    if (mMineFragment == null || fragmentTransaction.show(mMineFragment!!) == null) {
                        mMineFragment = MineFragment.getInstance()
                        fragmentTransaction.add(R.id.flMain, mMineFragment!!, "mine")
                    }
                }
            }
        }
        // mIndex is set even when the gesture page opened, so the mine tab is painted selected
        // while every page stays hidden.
        mIndex = position
        selectBottomIcon(mIndex)
        fragmentTransaction.commitAllowingStateLoss()
        // The floating button exists only on tabs 0 and 4, with different content codes; it is
        // shown at once and hidden again if the request fails or returns no link.
        if (mIndex==0){
            actionButton.visibility = View.VISIBLE
            model.getFloatContent("pc_001")
                .subscribe(object : BaseObserver<FloatButtonBean>(mCompositeDisposable) {
                    override fun onSuccees(t: BaseBean<FloatButtonBean>) {
                        if(t.returns.basicLinkInfo==null){
                            actionButton.visibility = View.GONE
                        }else{
                            GlideApp.with(this@MainActivity).load(
                                UrlConstant.BASE_URL_IMG
                            + t.returns.basicLinkInfo.linkIcon).into(actionButton)
                            // These fields feed the actionButton click handler in initView; a
                            // later response for another tab overwrites them.
                            isLogin = t.returns.basicLinkInfo.isLogin
                            isAuth = t.returns.basicLinkInfo.isAuth
                            linkTitle = t.returns.basicLinkInfo.linkTitle
                            linkUrl = t.returns.basicLinkInfo.linkUrl
                            locationType = t.returns.basicLinkInfo.locationType
                        }
                    }

                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        actionButton.visibility = View.GONE
                        Log.e("ssss", e.message)
                    }

                })
        }else{
            if (mIndex==4){
                actionButton.visibility = View.VISIBLE
                // The mine tab uses content code hp_001 in place of the home tab's pc_001.
                model.getFloatContent("hp_001")
                    .subscribe(object : BaseObserver<FloatButtonBean>(mCompositeDisposable) {
                        override fun onSuccees(t: BaseBean<FloatButtonBean>) {
                            if(t.returns.basicLinkInfo==null){
                                actionButton.visibility = View.GONE
                            }else{
                                GlideApp.with(this@MainActivity).load(
                                    UrlConstant.BASE_URL_IMG
                                            + t.returns.basicLinkInfo.linkIcon).into(actionButton)
                                isLogin = t.returns.basicLinkInfo.isLogin
                                isAuth = t.returns.basicLinkInfo.isAuth
                                linkTitle = t.returns.basicLinkInfo.linkTitle
                                linkUrl = t.returns.basicLinkInfo.linkUrl
                                locationType = t.returns.basicLinkInfo.locationType
                            }
                        }

                        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                            actionButton.visibility = View.GONE
                        }

                    })
            }else{
                // All other tabs hide the button, though the link fields keep their last values.
                actionButton.visibility = View.GONE
            }
        }
    }

    /**
     * Only pages created so far are hidden; the order does not matter since all go into one
     * transaction.
     */
    private fun hideFragment(fragmentTransaction: FragmentTransaction) {
        if (mHomeFragment != null) {
            fragmentTransaction.hide(mHomeFragment!!)
        }
        if (mSecurityFragment != null) {
            fragmentTransaction.hide(mSecurityFragment!!)
        }
        if (mWheelFragment != null) {
            fragmentTransaction.hide(mWheelFragment!!)
        }
        if (mMineFragment != null) {
            fragmentTransaction.hide(mMineFragment!!)
        }
        if (mProSupportFragment != null) {
            fragmentTransaction.hide(mProSupportFragment!!)
        }
    }


    /**
     * Received on the main thread. State 0, 1 and 3 show a page the way switchFragment does, but
     * leave mIndex and the floating button unchanged. State 2 asks the user to log in again, and
     * state 4 refreshes the idle clock.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun jump(mainStateEvent: MainStateEvent) {
        if (mainStateEvent.state == 0) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            if (mHomeFragment == null || fragmentTransaction.show(mHomeFragment!!) == null) {
                mHomeFragment = HomeFragment.getInstance()
                fragmentTransaction.add(R.id.flMain, mHomeFragment!!, "home")
            }
            fragmentTransaction.commitAllowingStateLoss()
            selectBottomIcon(0)
        }
        if (mainStateEvent.state == 1) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            if (mSecurityFragment == null || fragmentTransaction.show(mSecurityFragment!!) == null) {
                mSecurityFragment = SecurityFragment.getInstance()
                fragmentTransaction.add(R.id.flMain, mSecurityFragment!!, "security")
            }
            fragmentTransaction.commitAllowingStateLoss()
            selectBottomIcon(1)
        }
        if (mainStateEvent.state == 2) {
            // Only a positive button is set; pressing it clears the logout flag, dismisses the
            // dialog and opens the login page.
            val builder = AlertDialog.Builder(this).setTitle("温馨提示").setMessage(UrlConstant.MSG)
                .setPositiveButton("确定",
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            SpUtils.getInstance().putBoolean("logout", false)
                                dialog?.dismiss()
                                val intent =
                                    Intent(MyApplication.getContext(), LoginActivity::class.java)
                                startActivity(intent)


                        }
                    }).show()
        }
        if (mainStateEvent.state == 3) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragment(fragmentTransaction)
            // Unlike tab 4 in switchFragment, this shows the mine page without the gesture check
            // and paints index 4.
            if (mMineFragment == null || fragmentTransaction.show(mMineFragment!!) == null) {
                mMineFragment = MineFragment.getInstance()
                fragmentTransaction.add(R.id.flMain, mMineFragment!!, "mine")
            }
            fragmentTransaction.commitAllowingStateLoss()
            selectBottomIcon(4)
        }
        if (mainStateEvent.state == 4){
            updateUserActionTime()
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Example: a press at t stores t and shows the toast; a second press at t+1500 ms
            // exits, while one at t+2500 ms stores a new time. The first press always toasts,
            // since mExitTime starts at 0.
            if (System.currentTimeMillis() - mExitTime <= 2000){
                // Every activity in AppManager's stack is cleared before the process exits.
                AppManager.clearStack()
                System.exit(0)
            } else {
                mExitTime = System.currentTimeMillis()
                ToastUtil().showToast("再按一次退出程序")
            }
            // Back presses never reach super, so the activity is not finished by the default back
            // handling.
            return true//这里截取到事件就直接消费了
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Captures the support fragments the manager attaches, including restored ones, so the
     * show-or-add checks reuse them instead of adding duplicates; a field is filled only while
     * null, so the first instance of each type is kept.
     */
    override fun onAttachFragment(fragment: Fragment?) {
        if (mHomeFragment == null && fragment is HomeFragment) {
            mHomeFragment = fragment
        } else if (mSecurityFragment == null && fragment is SecurityFragment) {
            mSecurityFragment = fragment
        } else if (mProSupportFragment == null && fragment is ProSupportFragment) {
            mProSupportFragment = fragment
        } else if (mWheelFragment == null && fragment is WheelFragment) {
            mWheelFragment = fragment
        } else if (mMineFragment == null && fragment is MineFragment) {
            mMineFragment = fragment
        }
    }

    /**
     * Platform fragments are ignored; only support fragments are tracked.
     */
    override fun onAttachFragment(fragment: android.app.Fragment?) {
    }

    private fun showUpDataDialog(description: String?, upDataUrl: String, isUp: Boolean, serverVersion: String){
        // The dialog uses dialog_version, dims the screen to 0.3, has a margin of 50 and is not
        // closed by an outside touch; UpDataDialogConvertListener gets isUp, the tips text, the
        // version and the download URL.
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_version)
            .setConvertListener(UpDataDialogConvertListener(this, isUp, description, serverVersion, upDataUrl))
            .setDimAmount(0.3f)
            .setShowBottom(false)
            .setMargin(50)
            .setOutCancel(false)
            .show(supportFragmentManager)
    }

    private fun showContentDialog() {
        // The content request's result is handled entirely by ContentDialogObserver, which shares
        // the activity's disposables.
        model.getADContent()
            .subscribe(ContentDialogObserver(this, mCompositeDisposable))
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this)
        // initData posts the idle check whatever the gesture switch, so it is removed whatever it.
        mIdleHandler.removeCallbacks(mIdleCheckRunnable)

    }

    /**
     * 更新用户操作时间
     */
    fun updateUserActionTime() {
        if (mIdleCheckRunnable == null)
            if(SpUtils.getInstance().getString("pwdSwitch","0")=="1")
            mIdleHandler.postAtTime(mIdleCheckRunnable, intervalKeypadeSaver)
        val date = Date(System.currentTimeMillis())
        // The Date held by the idle runnable is changed in place; before initData it is null and
        // the call does nothing else.
        if (lastUpdateTime != null)
            lastUpdateTime!!.time = date.time
    }

    override fun onPause() {
        super.onPause()
        // The idle clock restarts when the activity leaves the foreground, and the runnable keeps
        // ticking until onDestroy removes it.
        updateUserActionTime()
    }

}
