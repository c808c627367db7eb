/*
 * Builds and drives the personal-center screen: it reads the login and real-name flags from
 * SpUtils and either resets the views to logged-out defaults or asks MinePresenter for car, user,
 * points, grade, link-group and banner data. The presenter answers through the MineContract.View
 * setters, which fill labels, three fragment-owned link lists and the banner. Each click handler
 * reads those same lists by adapter position. The avatar is decoded on a worker thread and posted
 * to MyHandler on the main looper, and EventBus photo and name events trigger a reload or a reset.
 * The presenter is attached at construction, initView registers EventBus and builds the share
 * popup before wiring its buttons, and onDestroy unregisters and drops pending avatar messages.
 */
package com.normezo.tianan.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow

import cn.bingoogolapple.bgabanner.BGABanner
import cn.sharesdk.onekeyshare.OnekeyShare

import com.bumptech.glide.request.RequestOptions
import com.gyf.barlibrary.ImmersionBar
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.tendcloud.tenddata.TCAgent
import com.normezo.tianan.R
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.base.BaseFragment
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.base.recyclerview.adapter.OnItemClickListener
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.CarNumBean
import com.normezo.tianan.bean.IconColorBean
import com.normezo.tianan.bean.IntegrallMail
import com.normezo.tianan.bean.LinkInfo
import com.normezo.tianan.bean.MineDataBean
import com.normezo.tianan.bean.Request
import com.normezo.tianan.bean.SignBean
import com.normezo.tianan.bean.UserGradeBean
import com.normezo.tianan.bean.UserInfoBean
import com.normezo.tianan.bean.event.NameEvent
import com.normezo.tianan.bean.event.PhotoEvent
import com.normezo.tianan.bean.other.BannerBean
import com.normezo.tianan.glide.GlideApp
import com.normezo.tianan.mvp.contract.MineContract
import com.normezo.tianan.mvp.presenter.MinePresenter
import com.normezo.tianan.ui.activity.AboutMyActivity
import com.normezo.tianan.ui.activity.HeadPortraitActivity
import com.normezo.tianan.ui.activity.LoginActivity
import com.normezo.tianan.ui.activity.SetGesturePasswordActivity
import com.normezo.tianan.ui.activity.SettingActivity
import com.normezo.tianan.ui.activity.UserInfoActivity
import com.normezo.tianan.ui.activity.web.WebActivity
import com.normezo.tianan.ui.adapter.MineDataAdapter
import com.normezo.tianan.ui.adapter.MineDataAdapter1
import com.normezo.tianan.ui.adapter.MineDataAdapter2
import com.normezo.tianan.utils.AppUtils
import com.normezo.tianan.utils.RecyclerViewSpacesItemDecoration
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.NoScrollLayoutManager
import com.normezo.tianan.utils.checkIsLogin
import com.normezo.tianan.utils.checkIsLoginResult
import com.normezo.tianan.utils.checkOutIsLogin
import com.normezo.tianan.utils.getIma

import java.io.FileInputStream
import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 个人中心（我的）页面
 */
class MineFragment : BaseFragment(), MineContract.View {
    /*沉浸状态栏*/
    private var immersionBar: ImmersionBar? = null

    /*我的数据适配*/
    private var mMineDataAdapter: MineDataAdapter? = null

    /**
     * Feeds data_rv1 from mMineDataList1, the "pc_003" link group.
     */
    private var mMineDataAdapter1: MineDataAdapter1? = null

    /**
     * Feeds data_rv2 from mMineDataList2, the "pc_004" link group.
     */
    private var mMineDataAdapter2: MineDataAdapter2? = null

    /**
     * Content view of the share popup, inflated by initPop; initView looks up the share buttons
     * inside it with !!, so initPop has to run first.
     */
    private var popView: View? = null

    /**
     * Full-width popup, as tall as the screen, toggled by rlShare. It closes after a share button
     * is handled or when the area above the buttons is tapped.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Backing list of the data_rv grid, the "pc_005" group. setMineData clears and refills it, and
     * the item click listener reads entries by adapter position, so the list and the adapter must
     * change together.
     */
    private var mMineDataList: ArrayList<LinkInfo> = ArrayList()

    /**
     * Backing list of data_rv1; filled by setMineData1 and read by position in the adapter1 click
     * listener.
     */
    private var mMineDataList1: ArrayList<LinkInfo> = ArrayList()

    /**
     * Backing list of data_rv2; filled by setMineData2 and read by position in the adapter2 click
     * listener.
     */
    private var mMineDataList2: ArrayList<LinkInfo> = ArrayList()

    /**
     * Banner models rebuilt by setMineBanner; the banner click handler returns early while this
     * list is empty.
     */
    private val mBannerFeedList = ArrayList<BannerBean>()

    /**
     * Receives configValue from setConfigValue, the answer to getConfigValue("singinOldFlag") sent
     * in lazyLoad.
     */
    private var flag = ""

    /*布局管理器*/
    private val mLayoutManager: NoScrollLayoutManager by lazy { NoScrollLayoutManager(activity) }

    /**
     * Vertical, non-reversed manager for data_rv1; lazy so that activity is read when initView
     * first uses it, not at construction, when the fragment is not yet attached.
     */
    private val mLayoutManager1: LinearLayoutManager by lazy { LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) }

    /**
     * Vertical, non-reversed manager for data_rv2, created lazily on first use in initView for the
     * same reason.
     */
    private val mLayoutManager2: LinearLayoutManager by lazy { LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) }

    /**
     * The first access is in the init block, so the presenter is in fact created when the fragment
     * is constructed.
     */
    private val mPresenter by lazy { MinePresenter() }

    /** The one handler of the avatar messages, so that onDestroy removes the pending ones. */
    private val mHandler = MyHandler(this)

    /**
     * Attaching here, at construction, means the view is already attached before initView,
     * lazyLoad or onResume issue any presenter request.
     */
    init {
        mPresenter.attachView(this)
    }

    companion object {
        /**
         * Returns a new fragment on each call, with no arguments bundle.
         */
        fun getInstance(): MineFragment {
            return MineFragment()
        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_mine

    /**
     * Wires every view of the screen: refresh, loading state, share popup, status bar, EventBus,
     * avatar, click handlers, the three link lists and the banner. The order matters where one
     * step needs another: initPop before the popup button lookups, and the adapters before their
     * click listeners are set.
     */
    override fun initView() {

        mRefreshLayout.setDragRate(0.7f)
        mRefreshLayout.setHeaderMaxDragRate(2.5f)

        //显示加载页面
        multipleStatusView.showLoading()
        // Pull-to-refresh reloads only the three link groups and the banner, not the user, car or
        // points data. The refresh spinner is stopped later in dismissLoading when it gets a type
        // of 0 or less. The !! on "location" throws if that preference returns null.
        mRefreshLayout.setOnRefreshListener {

            mPresenter.getMineData("pc_005")
            mPresenter.getMineData1("pc_003")
            mPresenter.getMineData2("pc_004")
            mPresenter.getMineBanner("个人中心banner", SpUtils.getInstance().getString("location")!!)

        }
        // Must precede the share-button lookups further down, which dereference popView with !!.
        initPop()
        // Kept in a field so that onHiddenChanged can switch the status bar style; onDestroy sets
        // it back to null.
        immersionBar = ImmersionBar.with(this)

        tvUserAuth.setTextColor(Color.parseColor("#0D7CFF"))

        //注册消息
        EventBus.getDefault().register(this)

        //设置头像
        setHead(2)

        // darkFont false with alpha 0 gives light status-bar text while this page is shown;
        // onHiddenChanged restores or changes it.
        immersionBar!!.statusBarDarkFont(false, 0.toFloat()).init()

        // Settings opens with no login check, unlike most entries below.
        ivSetting.setOnClickListener {
            //进入设置页面
            startActivity(Intent(activity, SettingActivity::class.java))

            TCAgent.onEvent(context, "我的-点击左上角设置")
        }

        // Goes through check, so a logged-out user gets the gesture or login screen instead of the
        // user details.
        llHeadPortrait.setOnClickListener {
            TCAgent.onEvent(context, "我的-点击头像")
            check {
                //用户详情
                startActivity(Intent(activity, UserInfoActivity::class.java))
            }
        }

        // Customer service opens straight in WebActivity without a login check, passing
        // leftcloseflag "8" and a page title.
        rlMineKF.setOnClickListener {
            context?.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra("urlH5", "https://portal.example//tacapp/#/assistance/serviceonline")
                putExtra("leftcloseflag", "8")
                putExtra("outurltitle", "在线客服")
            })
        }

        // This entry and the web entries below hand a fixed page to checkIsLogin; only rlMineCar
        // uses checkIsLoginResult instead.
        rlMineManage.setOnClickListener {
            TCAgent.onEvent(context, "我的-客户经理")
            checkIsLogin(activity!!, "https://portal.example//tacapp/#/assistance/servicemanage")
        }

        rlMineCar.setOnClickListener {
            TCAgent.onEvent(context, "我的-车辆")
            checkIsLoginResult(activity!!, "https://portal.example//tacapp/#/carCenter/carCenter")
        }
        rlLottery.setOnClickListener {
            TCAgent.onEvent(context, "我的-抽奖")
            checkIsLogin(activity!!, "https://portal.example//tacapp/#/invition/ticket")
        }
        rlMineVerified.setOnClickListener {
            //跳转网页
            TCAgent.onEvent(context, "我的-实名认证")
            checkIsLogin(activity!!, "https://portal.example//tacapp/#/identity/authent")
        }

        // The order, equity, invite and share entries pass context!! instead of activity!!, so
        // they throw the same way if the fragment is detached.
        tvMineOrder.setOnClickListener {
            //保单管理
            checkIsLogin(context!!, "https://portal.example//tacapp/#/morelist/list")
        }

        tvMineEquity.setOnClickListener {
            checkIsLogin(context!!, "https://portal.example//tacapp/#/mypower/mypower")
        }
        tvMineInvite.setOnClickListener {
            checkIsLogin(context!!, "https://portal.example//tacapp/#/invition")
        }
        tvMineShare.setOnClickListener {
            checkIsLogin(context!!, "https://portal.example//tacapp/#/integral")
        }
        rlMineBaoDan.setOnClickListener {
            checkIsLogin(context!!, "https://portal.example//tacapp/#/policy/quiry")
        }
        rlMineLiPei.setOnClickListener {
            checkIsLogin(context!!, "https://portal.example//tacapp/#/self/claims")
        }
        rlMineAdvice.setOnClickListener {
            checkIsLogin(activity!!, "https://portal.example//tacapp/#/suggestion")
        }

        // Toggles the share popup. It is shown at offset 0,0 with NO_GRAVITY on mine_fragment, and
        // because its height is the screen height it covers the page. It is made focusable on each
        // tap before being shown.
        rlShare.setOnClickListener {
            if (popupWindow != null) {
                popupWindow!!.isFocusable = true
                if (popupWindow!!.isShowing) {
                    popupWindow!!.dismiss()
                } else {
                    popupWindow!!.showAtLocation(mine_fragment, Gravity.NO_GRAVITY, 0, 0)
                }
            }
        }

        rlMineAbout.setOnClickListener {
            startActivity(Intent(activity!!, AboutMyActivity::class.java))
        }

        // Repeats the three-way branch of check inline. Logged in opens the sign page. A stored
        // "active" flag opens the gesture password screen with flag "已登录". Otherwise LoginActivity
        // starts for result with request code 1.
        btnSign.setOnClickListener {
            TCAgent.onEvent(context, "我的-点击会员中心")
            val userState = SpUtils.getInstance().getBoolean("userState", false)
            if (userState) {
                //跳转到签到界面
                context?.startActivity(Intent(context, WebActivity::class.java).apply {
                    putExtra("urlH5", "https://portal.example//tacapp/#/integral/sign")
                })
            } else {
                val active = SpUtils.getInstance().getBoolean("active", false)
                if (active) {
                    val openActivity = Intent(MyApplication.context, SetGesturePasswordActivity::class.java).apply {
                        putExtra("flag", "已登录")
                    }
                    startActivity(openActivity)
                } else {
                    startActivityForResult(Intent(activity as Context, LoginActivity::class.java), 1)
                }

            }
        }
        // Opens the same customer-service page, with the same extras, as rlMineKF.
        tvTask.setOnClickListener {
            context?.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra("urlH5", "https://portal.example//tacapp/#/assistance/serviceonline")
                putExtra("leftcloseflag", "8")
                putExtra("outurltitle", "在线客服")
            })
        }
        // Only a stored userAuth of exactly "1" opens the level page; any other value, including
        // null, goes to the real-name page through checkIsLogin.
        memner_icon.setOnClickListener {
            TCAgent.onEvent(context, "我的-点击客户等级")
            if (SpUtils.getInstance().getString("userAuth") == "1") {
                //已实名，进入会员等级页面
                context?.startActivity(Intent(context, WebActivity::class.java).apply {
                    putExtra("urlH5", "https://portal.example//tacapp/#/level")
                })
            } else {
                //未实名，跳转实名认证页面
                checkIsLogin(context!!, "https://portal.example//tacapp/#/identity/authent")
            }
        }
        // Wrapped in check, so points exchange needs a logged-in user, unlike tvTask above.
        exchange.setOnClickListener {
            TCAgent.onEvent(context, "我的-赚积分换礼品")
            check {
                context?.startActivity(Intent(context, WebActivity::class.java).apply {
                    putExtra("urlH5", "https://portal.example//tacapp/#/integral/sign")
                })
            }
        }

        //分享弹窗中的按钮
        val wxShare = popView!!.findViewById<View>(R.id.wx_share)
        // Each button gets its own ShareClickListener, which chooses the share platform from the
        // id of the clicked view.
        val friendShare = popView!!.findViewById<View>(R.id.firend_share)
        val keepShare = popView!!.findViewById<View>(R.id.keep_share)
        val sharePopAbove = popView!!.findViewById<View>(R.id.share_pop_above)
        wxShare.setOnClickListener(ShareClickListener())
        friendShare.setOnClickListener(ShareClickListener())
        keepShare.setOnClickListener(ShareClickListener())
        // Tapping the area above the share options only closes the popup.
        sharePopAbove.setOnClickListener { popupWindow!!.dismiss() }

        // Each adapter is built only when the fragment has an activity. Otherwise it stays null,
        // its RecyclerView gets no adapter, and the ?. calls that set the click listeners below
        // are skipped.
        mMineDataAdapter = activity?.let {
            MineDataAdapter(activity!!, it, mMineDataList, R.layout.item_mine_ll)
        }


        mMineDataAdapter1 = activity?.let {
            MineDataAdapter1(activity!!, it, mMineDataList1, R.layout.item_mine_lll)
        }


        mMineDataAdapter2 = activity?.let {
            MineDataAdapter2(activity!!, it, mMineDataList2, R.layout.item_mine_lll)
        }

        // Four-column grid with a decoration of 1 on the left and right of each cell. Nested
        // scrolling is off so that the grid moves with the enclosing page.
        data_rv.apply {
            adapter = mMineDataAdapter
            layoutManager = GridLayoutManager(context, 4)

            addItemDecoration(RecyclerViewSpacesItemDecoration(hashMapOf(
                    Pair("right_decoration", 1),
                    Pair("left_decoration", 1)
            )))
            isNestedScrollingEnabled = false
        }

        data_rv1.apply {
            adapter = mMineDataAdapter1
            layoutManager = mLayoutManager1
            // Fixed size lets a data change skip re-measuring the RecyclerView itself; nested
            // scrolling is off for the same reason as data_rv.
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }

        data_rv2.apply {
            //创建适配器并且设置给RecyclerView
            adapter = mMineDataAdapter2
            layoutManager = mLayoutManager2
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }


        // Receives the BannerBean models set in setMineBanner. An empty linkUrl does nothing. A
        // remark of "1" routes through checkIsLogin, and any other remark opens WebActivity
        // directly. An exception inside is caught and the click has no effect.
        banner.setDelegate(object : BGABanner.Delegate<View, Any> {
            override fun onBannerItemClick(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
                if (model.toString().isNotEmpty()) {
                    try {
                        if (mBannerFeedList.isEmpty()) {
                            return
                        }
                        val item = model as BannerBean
                        item.apply {
                            // index is the 1-based position assigned in setMineBanner, so the
                            // first banner reports 1.
                            TCAgent.onEvent(context, "我的-底部-点击个人中心广告", null, mapOf(
                                    Pair("_td_position_number", index),
                                    Pair("_td_banner_name", name)
                            ))
                            if (!linkUrl.isNullOrEmpty()) {
                                if (remark == "1") {
                                    checkIsLogin(context!!, linkUrl!!)
                                } else {
                                    context?.startActivity(Intent(context, WebActivity::class.java).apply {
                                        putExtra("urlH5", linkUrl)
                                    })
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }

            }
        })

        // Routes a grid click from the entry's fields. locationType "01" with isLogin 0 opens the
        // page directly with its title. With isLogin 1, isAuth 0 goes through checkIsLogin. With
        // isAuth 1, the user must also have userAuth "1", or else gets the real-name page.
        // Example: "01", isLogin 1, isAuth 1 and a stored userAuth of "0" opens the real-name
        // page. Any other code only logs the event.
        mMineDataAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(obj: Any?, position: Int) {
                var locationType = mMineDataList[position].locationType
                val isLogin = mMineDataList[position].isLogin
                val isAuth = mMineDataList[position].isAuth
                val linkUrl = mMineDataList[position].linkUrl
                val linkTitle = mMineDataList[position].linkTitle
                // Logged before any branch, so every click is recorded, including ones whose codes
                // match no route.
                TCAgent.onEvent(context, "我的-点击" + mMineDataList[position].linkTitle, null, mapOf(
                        Pair("_td_position_number", position),
                        Pair("_td_function_name", mMineDataList[position].linkTitle)

                ))
                if (locationType == "01") {
                    if (isLogin == 0) {
                        //跳转WEB
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("urlH5", linkUrl)
                        intent.putExtra("outurltitle", linkTitle)
                        context?.startActivity(intent)
                    } else if (isLogin == 1) {
                        if (isAuth == 0) {
                            //跳转WEB
                            checkIsLogin(context!!, linkUrl,linkTitle)
                        } else if (isAuth == 1) {
                            if (SpUtils.getInstance().getString("userAuth") == "1") {
                                //已实名
                                //跳转WEB
                                checkIsLogin(context!!, linkUrl,linkTitle)
                            } else {
                                //未实名
                                //跳转WEB实名页面
                                checkIsLogin(context!!, "https://portal.example//tacapp/#/identity/authent")
                            }
                        }
                    }
                } else if (locationType == "02") {
                    // The "02" routes match "01", except that direct opens add leftcloseflag "8"
                    // and login-gated opens use checkOutIsLogin; the real-name fallback still uses
                    // checkIsLogin.
                    if (isLogin == 0) {
                        //跳转WEB
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("urlH5", linkUrl)
                        intent.putExtra("leftcloseflag", "8")
                        intent.putExtra("outurltitle", linkTitle)
                        context?.startActivity(intent)
                    } else if (isLogin == 1) {
                        if (isAuth == 0) {
                            //跳转WEB
                            checkOutIsLogin(context!!, linkUrl,linkTitle)
                        } else if (isAuth == 1) {
                            if (SpUtils.getInstance().getString("userAuth") == "1") {
                                //已实名
                                //跳转WEB
                                checkOutIsLogin(context!!, linkUrl,linkTitle)
                            } else {
                                //未实名
                                //跳转WEB实名页面
                                checkIsLogin(context!!, "https://portal.example//tacapp/#/identity/authent")
                            }
                        }
                    }
                }


            }
        })


        // Same routing table as the grid listener, applied to mMineDataList1.
        mMineDataAdapter1?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(obj: Any?, position: Int) {
                var locationType = mMineDataList1[position].locationType
                val isLogin = mMineDataList1[position].isLogin
                val isAuth = mMineDataList1[position].isAuth
                val linkUrl = mMineDataList1[position].linkUrl
                val linkTitle = mMineDataList1[position].linkTitle
                TCAgent.onEvent(context, "我的-点击" + mMineDataList1[position].linkTitle, null, mapOf(
                        Pair("_td_position_number", position),
                        Pair("_td_function_name", mMineDataList1[position].linkTitle)

                ))
                if (locationType == "01") {
                    if (isLogin == 0) {
                        //跳转WEB
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("urlH5", linkUrl)
                        intent.putExtra("outurltitle", linkTitle)
                        context?.startActivity(intent)
                    } else if (isLogin == 1) {
                        if (isAuth == 0) {
                            //跳转WEB
                            checkIsLogin(context!!, linkUrl,linkTitle)
                        } else if (isAuth == 1) {
                            if (SpUtils.getInstance().getString("userAuth") == "1") {
                                //已实名
                                //跳转WEB
                                checkIsLogin(context!!, linkUrl, linkTitle)
                            } else {
                                //未实名
                                //跳转WEB实名页面
                                checkIsLogin(context!!, "https://portal.example//tacapp/#/identity/authent")
                            }
                        }
                    }
                } else if (locationType == "02") {
                    if (isLogin == 0) {
                        //跳转WEB
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("urlH5", linkUrl)
                        intent.putExtra("leftcloseflag", "8")
                        intent.putExtra("outurltitle", linkTitle)
                        context?.startActivity(intent)
                    } else if (isLogin == 1) {
                        if (isAuth == 0) {
                            //跳转WEB
                            checkOutIsLogin(context!!, linkUrl,linkTitle)
                        } else if (isAuth == 1) {
                            if (SpUtils.getInstance().getString("userAuth") == "1") {
                                //已实名
                                //跳转WEB
                                checkOutIsLogin(context!!, linkUrl, linkTitle)
                            } else {
                                //未实名
                                //跳转WEB实名页面
                                checkIsLogin(context!!, "https://portal.example//tacapp/#/identity/authent")
                            }
                        }
                    }
                }


            }
        })


        // Same routing table as the grid listener, applied to mMineDataList2.
        mMineDataAdapter2?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(obj: Any?, position: Int) {
                var locationType = mMineDataList2[position].locationType
                val isLogin = mMineDataList2[position].isLogin
                val isAuth = mMineDataList2[position].isAuth
                val linkUrl = mMineDataList2[position].linkUrl
                val linkTitle = mMineDataList2[position].linkTitle
                TCAgent.onEvent(context, "我的-点击" + mMineDataList2[position].linkTitle, null, mapOf(
                        Pair("_td_position_number", position),
                        Pair("_td_function_name", mMineDataList2[position].linkTitle)

                ))
                if (locationType == "01") {
                    if (isLogin == 0) {
                        //跳转WEB
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("urlH5", linkUrl)
                        intent.putExtra("outurltitle", linkTitle)
                        context?.startActivity(intent)
                    } else if (isLogin == 1) {
                        if (isAuth == 0) {
                            //跳转WEB
                            checkIsLogin(context!!, linkUrl,linkTitle)
                        } else if (isAuth == 1) {
                            if (SpUtils.getInstance().getString("userAuth") == "1") {
                                //已实名
                                //跳转WEB
                                checkIsLogin(context!!, linkUrl,linkTitle)
                            } else {
                                //未实名
                                //跳转WEB实名页面
                                checkIsLogin(context!!, "https://portal.example//tacapp/#/identity/authent")
                            }
                        }
                    }
                } else if (locationType == "02") {
                    if (isLogin == 0) {
                        //跳转WEB
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("urlH5", linkUrl)
                        intent.putExtra("leftcloseflag", "8")
                        intent.putExtra("outurltitle", linkTitle)
                        context?.startActivity(intent)
                    } else if (isLogin == 1) {
                        if (isAuth == 0) {
                            //跳转WEB
                            checkOutIsLogin(context!!, linkUrl,linkTitle)
                        } else if (isAuth == 1) {
                            if (SpUtils.getInstance().getString("userAuth") == "1") {
                                //已实名
                                //跳转WEB
                                checkOutIsLogin(context!!, linkUrl,linkTitle)
                            } else {
                                //未实名
                                //跳转WEB实名页面
                                checkIsLogin(context!!, "https://portal.example//tacapp/#/identity/authent")
                            }
                        }
                    }
                }
            }
        })

        // Appends the version name from AppUtils directly after "Version", with no space.
        version_mine.text = "Version" + AppUtils.getVerName(context!!)
    }

    /**
     * Creates the share popup once. Its height is the screen height from getScreenHeight, touches
     * outside it dismiss it, and pop_shop_anim animates it.
     */
    private fun initPop() {
        popView = View.inflate(context, R.layout.share_pop_mine, null)
        popupWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, getScreenHeight())
        popupWindow!!.isTouchable = true
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.animationStyle = R.style.pop_shop_anim
    }

    /*
    * 获取屏幕高度
    * */

    private fun getScreenHeight(): Int {
        // Needs an attached context, because context!! throws otherwise; it is only called from
        // initPop during initView.
        val wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    /**
     * User-specific requests (car, user info, points) are sent only when userState is true. The
     * sign-in config, the three link groups and the banner are always requested. A null "location"
     * makes the banner call throw.
     */
    override fun lazyLoad() {
        if (SpUtils.getInstance().getBoolean("userState")) {
            mPresenter.getCarInfo(SpUtils.getInstance().getString("customID")!!)
            mPresenter.getUserInfo(SpUtils.getInstance().getString("phone")!!)
            mPresenter.getIntegral()
        }

        mPresenter.getConfigValue("singinOldFlag")
        mPresenter.getMineData("pc_005")
        mPresenter.getMineData1("pc_003")
        mPresenter.getMineData2("pc_004")

        mPresenter.getMineBanner("个人中心banner", SpUtils.getInstance().getString("location")!!)

    }

    private fun showDialog() {
        val dialog: BaseNiceDialog
        // Dialog that offers HeadPortraitActivity. The close icon and the button both dismiss it,
        // a tap outside does not cancel it, it is dimmed to 0.3 and it is inset 50 from each side.
        dialog = NiceDialog.init()
                .setLayoutId(R.layout.dialog_shiming)
                .setConvertListener(object : ViewConvertListener() {

                    override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
                        holder!!.setOnClickListener(R.id.iv_close) { dialog!!.dismiss() }
                        holder.setOnClickListener(R.id.tv_button) {
                            startActivity(Intent(activity, HeadPortraitActivity::class.java))
                            dialog?.dismiss()
                        }
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(false) // 是否在底部显示dialog
                .setMargin(50) // dialog左右两边到屏幕边缘的距离（单位：dp）
                .setOutCancel(false) // 点击弹窗外是否可以取消
        dialog.show(activity?.supportFragmentManager)
    }

    /**
     * type 1 re-enables btnSign, and a type of 0 or less ends the refresh and shows the content.
     * Example: type 0 finishes the refresh, while type 2 changes nothing.
     */
    override fun dismissLoading(type: Int) {
        if (type == 1) {
            btnSign.isEnabled = true
        }

        if (type <= 0) {
            mRefreshLayout.finishRefresh()
            //显示内容
            multipleStatusView.showContent()
        }
    }

    /**
     * Shows the vehicle count in brackets. A count of 2 gives "(2)" with the plate in dark grey. A
     * count of 0 gives "(0)" with the no-car string in red.
     */
    override fun setMyCar(data: BaseBean<CarNumBean>) {
        val number = data.returns.showVehicle.number
        tvCarNum.text = "(${number})"
        //有车时显示车牌号
        if (number != 0) {
            tvCarHint.text = data.returns.showVehicle.licensePlateNumber
            tvCarHint.setTextColor(Color.parseColor("#323232"))
        } else {
            //无车显示
            tvCarHint.text = activity?.resources?.getString(R.string.mine_car_info)
            tvCarHint.setTextColor(Color.parseColor("#F14646"))
        }
    }

    /**
     * Stores the sign-in config value returned for lazyLoad's getConfigValue call.
     */
    override fun setConfigValue(data: BaseBean<IconColorBean>) {
        flag = data.returns.configValue
    }

    /**
     * Replaces the list contents rather than the list object, so the click listener keeps reading
     * the same instance; the adapter is told only the new size.
     */
    override fun setMineData(data: BaseBean<MineDataBean>) {
        mMineDataList.clear()
        mMineDataList.addAll(data.returns.linkInfo)
        mMineDataAdapter?.setData(mMineDataList.size)
    }

    /**
     * Same replace-then-notify step as setMineData, for the "pc_003" group.
     */
    override fun setMineData1(data: BaseBean<MineDataBean>) {
        mMineDataList1.clear()
        mMineDataList1.addAll(data.returns.linkInfo)
        mMineDataAdapter1?.setData(mMineDataList1.size)
    }

    /**
     * Same replace-then-notify step as setMineData, for the "pc_004" group.
     */
    override fun setMineData2(data: BaseBean<MineDataBean>) {
        mMineDataList2.clear()
        mMineDataList2.addAll(data.returns.linkInfo)
        mMineDataAdapter2?.setData(mMineDataList2.size)
    }

    /**
     * Rebuilds the banner models, turning null picUrl, linkUrl and remark into empty strings and
     * numbering the items from 1. Example: three requests give indices 1, 2 and 3 and switch
     * auto-play on, while a single request leaves auto-play off. A new adapter is set before
     * setData on each call.
     */
    override fun setMineBanner(homeBean: ArrayList<Request>) {
        mBannerFeedList.clear()
        var i = 0
        for (request in homeBean) {
            BannerBean(request.picUrl ?: "", request.linkUrl ?: "", request.remark ?: "", i + 1, request.linkTitle).apply {
                mBannerFeedList.add(this)
            }
            i++
        }
        banner.setAutoPlayAble(mBannerFeedList.size > 1)
        banner.setAdapter(object : BGABanner.Adapter<ImageView, BannerBean> {
            override fun fillBannerItem(bgaBanner: BGABanner?, itemView: ImageView?, model: BannerBean?, position: Int) {
                // Each image URL is BASE_URL_IMG with the model's picUrl appended; a null model
                // yields the text "null" after the base.
                GlideApp.with(banner.context)
                        .load(UrlConstant.BASE_URL_IMG + model?.picUrl)
                        .into(itemView!!)
            }
        })
        banner.setData(mBannerFeedList, null)
    }

    /**
     * setSign and setIntegralValue both re-enable btnSign and write the points label, from the
     * sign total and from the integral value.
     */
    override fun setSign(data: BaseBean<SignBean>) {
        btnSign.isEnabled = true
        coure_num.text = "我的积分：${data.returns.signIntegral.totalIntegral}"
    }

    override fun setIntegralValue(data: IntegrallMail) {
        btnSign.isEnabled = true
        coure_num.text = "我的积分：${data.integralValue}"
    }

    /**
     * With no nickname, an 11-character userCode is masked as the first 3 characters, "****" and
     * the rest from index 7; for example, "12345678901" becomes "123****8901". A code of any other
     * length leaves the name unchanged. A nickname containing "(可修改)" is shown with that marker
     * removed.
     */
    override fun setUserInfo(data: BaseBean<UserInfoBean>) {
        val nickName = data.returns.allMap.nickName

        if (nickName.isNullOrEmpty()) {
            if (data.userCode.length == 11) {
                tvMineName.text = data.userCode.substring(0, 3) + "****" + data.userCode.substring(7)
            }
        } else {
            val showName = if (nickName!!.contains("(可修改)")) {
                nickName.replace("(可修改)", "")
            } else {
                nickName
            }
            tvMineName.text = showName
        }

        /**
         * 加载会员等级
         */
        mPresenter.getUserGrade(SpUtils.getInstance().getString("phone")!!)

        // Persists idAuth for the checks in the click handlers, onResume and onHiddenChanged. Only
        // "1" updates the label here, and other values keep whatever text is already shown.
        SpUtils.getInstance().putString("userAuth", data.returns.allMap.idAuth)

        if ("1" == data.returns.allMap.idAuth) {
            tvUserAuth.text = "已实名"
        }
    }

    override fun setUserGrade(data: BaseBean<UserGradeBean>) {
        val scoreslevel = data.returns.scoreslevel

        // An empty level shows the level-1 image. The level0 drawable is used while loading and on
        // failure.
        if (scoreslevel.isNullOrEmpty()) {
            GlideApp.with(context!!)
                    .load("https://portal.example//static/link/level/level1.png")
                    .apply(RequestOptions().placeholder(R.drawable.level0))
                    .error(R.drawable.level0)
                    .into(memner_icon)
        } else {
            // gradeLevel turns the grade name into an image number, so "黄金客户" loads level3.png.
            // Only this branch makes the icon visible again after a logged-out reset set it to
            // INVISIBLE.
            val grade = gradeLevel(data.returns.scoreslevel)
            memner_icon.visibility = View.VISIBLE
            GlideApp.with(context!!)
                    .load("https://portal.example//static/link/level/level${grade}.png")
                    .apply(RequestOptions().placeholder(R.drawable.level0))
                    .error(R.drawable.level0)
                    .into(memner_icon)
        }
    }

    /**
     * Maps the six grade names to "0" through "5"; any other name, like "普通客户", maps to "0".
     */
    fun gradeLevel(grade: String): String {
        when (grade) {
            "普通客户" -> {
                return "0"
            }
            "青铜客户" -> {
                return "1"
            }

            "白银客户" -> {
                return "2"
            }

            "黄金客户" -> {
                return "3"
            }
            "白金客户" -> {
                return "4"
            }
            "钻石客户" -> {
                return "5"
            }
            else -> {
                return "0"
            }
        }

    }

    /**
     * Being inline, the lambda runs in the caller's frame. It runs only when userState is true.
     * Otherwise a stored "active" flag opens the gesture password screen, and failing that,
     * LoginActivity starts for result with request code 1.
     */
    private inline fun check(function: () -> Unit) {
        if (SpUtils.getInstance().getBoolean("userState", false)) {
            function()
        } else {
            val active = SpUtils.getInstance().getBoolean("active", false)
            if (active) {
                val openActivity = Intent(MyApplication.context, SetGesturePasswordActivity::class.java).apply {
                    putExtra("flag", "已登录")
                }
                startActivity(openActivity)
            } else {
                startActivityForResult(Intent(activity as Context, LoginActivity::class.java), 1)
            }
        }
    }

    /**
     * Runs on the main thread. Tag 0 reloads the avatar at full size, tag 2 asks the presenter to
     * delete the token, and any other tag reloads it downsampled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setIma(event: PhotoEvent) {
        if (event.tag == 0) {
            setHead(event.tag)
        } else if (event.tag == 2) {
            mPresenter.deleteToken()
        } else {
            setHead(event.tag)
        }
    }

    /**
     * Clears the displayed name; it refills only when the next user info or logged-out reset
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNameEvent(event: NameEvent) {
        tvMineName.text = ""
    }


    /**
     * The labels and data update only when the fragment is added and visible. Logged in with
     * userAuth "1" shows "已实名" and hides the verify row. Logged out hides the row and resets every
     * user view. Logged in but not verified shows the row. The banner reload and the page-start
     * event happen on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (isAdded && !isHidden) {
            if (SpUtils.getInstance().getBoolean("userState") && SpUtils.getInstance().getString("userAuth") == "1") {
                tvUserAuth.text = "已实名"
                rlMineVerified.visibility = View.GONE
            } else if (!SpUtils.getInstance().getBoolean("userState")) {
                rlMineVerified.visibility = View.GONE
                tvUserAuth.text = "未登录"
            } else {
                tvUserAuth.text = "未实名"
                rlMineVerified.visibility = View.VISIBLE
            }
            if (!SpUtils.getInstance().getBoolean("userState")) {
                //未登录
                tvMineName.text = "未登录"
                tvCarNum.text = "(0)"
                tvCarHint.text = activity?.resources?.getString(R.string.mine_car_info)
                tvCarHint.setTextColor(Color.parseColor("#F14646"))
                coure_num.text = "我的积分：0"
                ivHeadPortrait?.setImageResource(R.drawable.img_head)
                sigin_tv.text = " 签到领积分"
                memner_icon.visibility = View.INVISIBLE
            } else {
                mPresenter.getCarInfo(SpUtils.getInstance().getString("customID")!!)
                mPresenter.getUserInfo(SpUtils.getInstance().getString("phone")!!)
                mPresenter.getIntegral()
            }

        }
        mPresenter.getMineBanner("个人中心banner", SpUtils.getInstance().getString("location")!!)
        TCAgent.onPageStart(context, "我的页面-浏览")
    }

    /**
     * Ends the analytics page started in onResume.
     */
    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(context, "我的页面")
    }

    override fun showLoading() {

    }

    /**
     * Builds a new share with fixed title, text, image and page on each click, and picks Wechat,
     * WechatMoments or WechatFavorite from the clicked view's id. The popup is dismissed right
     * after the share is shown.
     */
    inner class ShareClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val oks = OnekeyShare()
            //关闭sso授权
            oks.disableSSOWhenAuthorize()

            oks.setTitle("示例保险")
            oks.setText("为梦想护航，让人生添安。\n理赔简单，就在示例保险。服务网点过千家。")
            // Decodes the share image from resources on every click.
            oks.setImageData(BitmapFactory.decodeResource(context!!.resources, R.mipmap.shareimg))
            oks.setUrl("https://portal.example/index.html")

            if (v!!.id == R.id.keep_share) {
                oks.setPlatform("WechatFavorite")
            } else if (v.id == R.id.firend_share) {
                oks.setPlatform("WechatMoments")
            } else if (v.id == R.id.wx_share) {
                oks.setPlatform("Wechat")
            }
            oks.show(context)
            popupWindow!!.dismiss()

        }
    }


    /**
     * When logged in, a worker thread checks the avatar file. A non-empty file is decoded either
     * at full size (tag 0, message 0) or with inSampleSize 2 and RGB_565 (message 1), so a
     * 1080x1080 file becomes 540x540. A missing or empty file sends message 3 for the default
     * image. When logged out, the default is set at once on the calling thread.
     */
    private fun setHead(tag: Int) {
        //子线程读取头像文件
        if (SpUtils.getInstance().getBoolean("userState")) {
            Thread(Runnable {
                if (getIma(context!!).exists()) {
                    // use closes the stream after available() is read; a result of 0 is taken as
                    // an empty file and falls through to message 3.
                    if (FileInputStream(getIma(context!!)).use { it.available() } > 0) {
                        if (tag == 0) {
                            val bm = BitmapFactory.decodeFile(getIma(context!!).toString())
                            val message = Message()
                            message.what = 0
                            message.obj = bm
                            mHandler.sendMessage(message)
                            return@Runnable
                        }
                        //缩小采样以加快解码
                        val options = BitmapFactory.Options().apply {
                            inSampleSize = 2
                            inPreferredConfig = Bitmap.Config.RGB_565
                        }
                        val bm = BitmapFactory.decodeFile(getIma(context!!).toString(), options)
                        val message = Message()
                        message.what = 1
                        message.obj = bm
                        mHandler.sendMessage(message)
                        return@Runnable
                    }
                }
                mHandler.sendEmptyMessage(3)
            }).start()
        } else {
            ivHeadPortrait?.setImageResource(R.drawable.img_head)
        }

    }


    /**
     * On show, repeats onResume's label and user-data logic and restores light status-bar text,
     * but does not reload the banner. On hide, it switches to dark status-bar text where
     * supported, or else to a black status-bar color.
     */
    override fun onHiddenChanged(hidden: Boolean) {

        super.onHiddenChanged(hidden)
        if (!hidden) {
            val userState = (SpUtils.getInstance().getBoolean("userState"))
            if (userState && SpUtils.getInstance().getString("userAuth") == "1") {
                tvUserAuth.text = "已实名"
                rlMineVerified.visibility = View.GONE
            } else if (!SpUtils.getInstance().getBoolean("userState")) {
                rlMineVerified.visibility = View.GONE
                tvUserAuth.text = "未登录"
            } else {
                tvUserAuth.text = "未实名"
                rlMineVerified.visibility = View.VISIBLE
            }
            immersionBar!!.statusBarDarkFont(false, 0.toFloat()).init()

            if (!SpUtils.getInstance().getBoolean("userState")) {
                //未登录
                tvMineName.text = "未登录"
                tvCarNum.text = "(0)"
                tvCarHint.text = activity?.resources?.getString(R.string.mine_car_info)
                tvCarHint.setTextColor(Color.parseColor("#F14646"))
                coure_num.text = "我的积分：0"
                ivHeadPortrait?.setImageResource(R.drawable.img_head)
                sigin_tv.text = " 签到领积分"
                memner_icon.visibility = View.INVISIBLE
            } else {
                mPresenter.getCarInfo(SpUtils.getInstance().getString("customID")!!)
                mPresenter.getUserInfo(SpUtils.getInstance().getString("phone")!!)
                mPresenter.getIntegral()
            }
        } else {
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                immersionBar!!.statusBarDarkFont(true, 0.toFloat()).init()

            } else {
                immersionBar!!.statusBarColor(R.color.black).init()
            }
        }


    }


    /**
     * Unregistering from EventBus and clearing the handler stop later photo or name events and
     * already queued bitmaps from reaching the destroyed fragment's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        immersionBar = null
        EventBus.getDefault().unregister(this)
        mHandler.removeCallbacksAndMessages(null)
    }


    /*
    * * 防止内部类持有外部类对象导致内存泄露的问题，声明内部类为静态，弱引用持有Fragment*/
    private class MyHandler(fragment: MineFragment) : Handler(Looper.getMainLooper()) {
        /**
         * Message 3 sets the default avatar; any other message sets the bitmap when one was
         * decoded. A null bitmap from a failed decode leaves the current image. Once the fragment
         * has been collected, messages change nothing.
         */
        private var mFragment = WeakReference<MineFragment>(fragment)
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            val fragment = mFragment.get()
            if (msg != null && msg.what == 3) {
                fragment?.ivHeadPortrait?.setImageResource(R.drawable.img_head)
            } else {
                val bm = msg?.obj as Bitmap?

                if (bm != null) {
                    fragment?.ivHeadPortrait?.setImageBitmap(bm)
                }
            }

        }
    }


}
