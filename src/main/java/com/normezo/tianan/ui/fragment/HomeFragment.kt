/*
 * Drives the home screen of the app. initView builds the adapters, layout managers, click
 * handlers, refresh and scroll listeners and the location label. lazyLoad, the pull-to-refresh
 * handler and requestHome then call presenter requests, and the HomeContract.View setters receive
 * the answers. Those setters refill shared lists in place, notify the adapters, and store the
 * banner, menu and product lists in ACache. When there is no network, lazyLoad first replays those
 * cached lists. Most clicks log a TCAgent event and then open a web page, a native screen or a
 * login screen, chosen from stored SpUtils flags. EventBus events and onDestroy close the flow by
 * scrolling the page, updating the message badge and undoing initView's registrations.
 */
package com.normezo.tianan.ui.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.gyf.barlibrary.ImmersionBar
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.tendcloud.tenddata.TCAgent
import com.normezo.tianan.MainActivity
import com.normezo.tianan.R
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.base.BaseFragment
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.base.recyclerview.adapter.OnItemClickListener
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.BasicMenuIcon
import com.normezo.tianan.bean.Entity
import com.normezo.tianan.bean.IconColorBean
import com.normezo.tianan.bean.MsgCountBean
import com.normezo.tianan.bean.Request
import com.normezo.tianan.bean.WeatherBean
import com.normezo.tianan.bean.WheelEntityNew
import com.normezo.tianan.bean.event.MainStateEvent
import com.normezo.tianan.bean.event.MsgEvent
import com.normezo.tianan.bean.other.BannerBean
import com.normezo.tianan.glide.GlideApp
import com.normezo.tianan.mvp.contract.HomeContract
import com.normezo.tianan.mvp.presenter.HomePresenter
import com.normezo.tianan.ui.activity.AuthenticationActivity
import com.normezo.tianan.ui.activity.LocationActivity
import com.normezo.tianan.ui.activity.LoginActivity
import com.normezo.tianan.ui.activity.MineNewsActivity
import com.normezo.tianan.ui.activity.NetworkQueryActivity
import com.normezo.tianan.ui.activity.OnLineLiPeiActivity
import com.normezo.tianan.ui.activity.SetGesturePasswordActivity
import com.normezo.tianan.ui.activity.web.WebActivity
import com.normezo.tianan.ui.adapter.CarOwnerAdapter
import com.normezo.tianan.ui.adapter.HomeActivityAdapter
import com.normezo.tianan.ui.adapter.HomeInformationAdapter
import com.normezo.tianan.ui.adapter.HomeMeunAdapter
import com.normezo.tianan.ui.adapter.HomeMeunAdapter2
import com.normezo.tianan.ui.adapter.HomeProductAdapter
import com.normezo.tianan.utils.ACache
import com.normezo.tianan.utils.AppUtils
import com.normezo.tianan.utils.NetStateUtils
import com.normezo.tianan.utils.RecyclerViewSpacesItemDecoration
import com.normezo.tianan.utils.RuntimeRationale
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.StatusBarUtil
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.utils.checkIsLogin
import com.normezo.tianan.utils.getLocationOption
import com.normezo.tianan.utils.productToH5
import com.yanzhenjie.permission.AndPermission

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the presenter's view: attachView in initView and detachView in onDestroy bound the span
 * in which the setters below can be called.
 */
class HomeFragment : BaseFragment(), HomeContract.View {

    /**
     * The body is empty, so a weather answer changes nothing on this page.
     */
    override fun setHomeWeather(weather: WeatherBean) {
    }

    companion object {
        /**
         * Returns a new fragment on every call; no instance is shared.
         */
        fun getInstance() = HomeFragment()
    }

    /**
     * Set true when a location callback yields a city and false when it does not.
     */
    private var mFlagLocation = false

    /**
     * Created in initView from ACache.get; it holds the keys homeBanner, homeBanner2, homeMenu and
     * homeProduct, which lazyLoad reads back when offline.
     */
    private var mCache: ACache? = null
    /**
     * Both menu lists are created once in initView and handed to their adapters, so setHomeMenuNew
     * must clear and refill them in place; assigning a new list would leave the adapters showing
     * the old one.
     */
    private var mMenuData: ArrayList<BasicMenuIcon>? = null
    private var mMenuData2: ArrayList<BasicMenuIcon>? = null

    private var newsAdapter: HomeInformationAdapter? = null

    private var locationClient: LocationClient? = null

    /**
     * Lazily created; attachView in initView must run before any request so that answers have a
     * view to reach.
     */
    private val mPresenter: HomePresenter by lazy { HomePresenter() }
    /**
     * Carries the single 5-second location retry posted at the end of initView; onDestroy removes
     * it.
     */
    private var mHandler: Handler? = null
    private var immersionBar: ImmersionBar? = null
    private var newsData: ArrayList<WheelEntityNew>? = null        //首页咨询
    private var carOwnerListData: ArrayList<BasicMenuIcon>? = null        //车主服务列表
    /**
     * Stays true until the first pull-to-refresh. After that, showLoading no longer covers the
     * page, and the refresh header alone shows progress.
     */
    private var isRefresh = true

    private var mHomeMenuAdapter: HomeMeunAdapter? = null
    private var mHomeMenuAdapter2: HomeMeunAdapter2? = null
    private var carOwnerAdapter: CarOwnerAdapter? = null       //首页车主服务适配器
    private var mHomeActivityAdapter: HomeActivityAdapter? = null
    private var mHomeProductAdapter: HomeProductAdapter? = null
    /**
     * Staging lists for setHomeMenuNew's split: the first takes menu indexes 0 to 3 and the second
     * takes index 4 and on.
     */
    private var mActivityMenuData: ArrayList<BasicMenuIcon>? = null
    private var mActivityMenuData2: ArrayList<BasicMenuIcon>? = null

    /**
     * Models for the top carousel, rebuilt on each banner answer; the banner click handler returns
     * early while this list is empty.
     */
    private var mBannerFeedList: ArrayList<BannerBean> = arrayListOf()   //广告
    /**
     * Read by position in the mHomeActivityAdapter click handler.
     */
    private var mBannerFeedList2: ArrayList<BannerBean> = arrayListOf()   //广告
    /**
     * Passed by reference to HomeProductAdapter, so setHomeProduct and the offline replay refill
     * it in place.
     */
    private var mProduct: ArrayList<Entity> = arrayListOf()   //精选产品

    /**
     * Click targets for the three activity images. Each stays empty until setHomeBannerData2
     * receives an entry at that index, and the click handlers pass whatever is stored to
     * checkIsLogin.
     */
    private var iv1_url: String = ""
    private var iv2_url: String = ""
    private var iv3_url: String = ""


    /**
     * Each RecyclerView gets its own manager because a LayoutManager can be attached to only one
     * RecyclerView at a time; this vertical one serves huodong_rv.
     */
    private val linearLayoutManager by lazy {
        LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    }

    private val linearLayoutManager2 by lazy {
        LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Five columns for menuList2, which shows the menu entries from index 4 on.
     */
    private val mGridLayoutManage by lazy {
        GridLayoutManager(activity, 5)
    }

    /**
     * Four columns for menuList1, matching the four entries setHomeMenuNew puts in its first
     * group.
     */
    private val gridLayoutManager by lazy {
        GridLayoutManager(activity, 4)
    }

    private val mhomeGridLayoutManage by lazy {
        GridLayoutManager(activity, 2)
    }

    private val mCarGridLayoutManage by lazy {
        GridLayoutManager(activity, 5)
    }



    override fun getLayoutId() = R.layout.fragment_home

    /**
     * The view wiring below must finish before lazyLoad's answers arrive, since every setter
     * writes into these adapters and views.
     */
    override fun initView() {
        // Built from the application context, so the location client is not tied to the activity.
        locationClient = LocationClient(activity?.applicationContext)
        immersionBar = ImmersionBar.with(this@HomeFragment)
        mHandler = Handler()
        // Needed for jump and onMsgEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this@HomeFragment)
        // A city stored by an earlier location fix is shown at once. Otherwise the label keeps its
        // layout text until the location callback, a permission denial or the 5-second retry
        // changes it.
        if (!SpUtils.getInstance().getString("location").isNullOrEmpty()) {
            tvLocation.text = SpUtils.getInstance().getString("location")
        }
        mCache = ACache.get(activity)
        mMenuData = arrayListOf()
        mMenuData2 = arrayListOf()
        mActivityMenuData = arrayListOf()
        mActivityMenuData2 = arrayListOf()
        newsData = arrayListOf()          //首页咨询
        carOwnerListData = arrayListOf()          //车主服务列表
        // mLayoutStatusView comes from BaseFragment; showLoading and dismissLoading switch it
        // between the loading and content states.
        mLayoutStatusView = multipleStatusView
        // With a drag rate of 0.7, a 100 px finger drag moves the header 70 px; the header can
        // stretch to at most 2.5 times its own height.
        mRefreshLayout.setDragRate(0.7f)
        mRefreshLayout.setHeaderMaxDragRate(2.5f)
        // Attached before any presenter call in this fragment.
        mPresenter.attachView(this)
        activity?.let {
            StatusBarUtil.darkMode(it)
            StatusBarUtil.setPaddingSmart(it, toolbar)
        }
        // Opens the city picker with the current label and requestCode 0; onActivityResult applies
        // the chosen city.
        linearLayout.setOnClickListener {
            TCAgent.onEvent(context, "首页-顶栏-点击左上角定位")
            startActivityForResult(Intent(activity, LocationActivity::class.java).apply {
                putExtra("location", tvLocation.text.toString())
                putExtra("locationTag", 0)
            }, 0)
        }
        // 下拉刷新
        mRefreshLayout.setOnRefreshListener {
            // Clearing isRefresh keeps showLoading from replacing the page while the user is
            // pulling. The requests match lazyLoad's network ones, and the stored location is read
            // with !!, so they rely on SpUtils returning a non-null value for that key.
            isRefresh = false
            mPresenter.requestNews() //首页咨询
            mPresenter.requestHomeBanner(SpUtils.getInstance().getString("location")!!)
            mPresenter.requestHomeBanner2(SpUtils.getInstance().getString("location")!!)
            mPresenter.requestHomeMenuNew()
            mPresenter.requestCarOwner()      //首页车主服务
            mPresenter.getConfigValue("carContent")
            mPresenter.requestHomeProduct()
            // The message count is requested only when userState marks a logged-in user, using the
            // stored phone.
            if (SpUtils.getInstance().getBoolean("userState"))
                mPresenter.requestHomeMsgCount(SpUtils.getInstance().getString("phone")!!) // 获取首页消息数量
        }

        // 首页功能区
        mHomeMenuAdapter = activity?.let { HomeMeunAdapter(activity!!, it, mMenuData!!, R.layout.item_home_label) }
        // 首页功能区GridView
        mHomeMenuAdapter2 = activity?.let { HomeMeunAdapter2(activity!!, it, mMenuData2!!, R.layout.item_home_label_new) }
        // 首页车主服务功能区
        carOwnerAdapter = activity?.let { CarOwnerAdapter(activity!!, it, carOwnerListData!!, R.layout.item_home_label_carowner) }

        // Nested scrolling is off on each list so the outer NestedScrollView does all the
        // scrolling, and the list lays out its full height inside it.
        menuList1.adapter = mHomeMenuAdapter
        menuList1.layoutManager = gridLayoutManager
        menuList1.setHasFixedSize(true)
        menuList1.isNestedScrollingEnabled = false

        menuList2.adapter = mHomeMenuAdapter2
        menuList2.layoutManager = mGridLayoutManage
        menuList2.setHasFixedSize(true)
        menuList2.isNestedScrollingEnabled = false

        // 车服务
        val mCarLinearLayoutManage = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            // The car-owner strip scrolls sideways inside the vertical page.
            override fun canScrollHorizontally(): Boolean {
                return true
            }
        }

        val mInfoLinearLayoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            // The news list never scrolls sideways; vertical scrolling is left to the outer scroll
            // view because nested scrolling is off.
            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }

        // 首页车主服务
        owners2.adapter = carOwnerAdapter
        owners2.layoutManager = mCarLinearLayoutManage
        // RecyclerViewSpacesItemDecoration reads its spacing from this map by key; here only a top
        // spacing of 10 is given.
        val spaces = HashMap<String, Int>()
        spaces["top_decoration"] = 10
        owners2.addItemDecoration(RecyclerViewSpacesItemDecoration(spaces))
        owners2.setHasFixedSize(true)
        owners2.isNestedScrollingEnabled = false

        // 补充首页内容
        mHomeProductAdapter = context?.let { HomeProductAdapter(it, mProduct, R.layout.item_home_product) }
        huodong_rv.adapter = mHomeProductAdapter
        huodong_rv.layoutManager = linearLayoutManager
        huodong_rv.setHasFixedSize(true)
        huodong_rv.isNestedScrollingEnabled = false

        // 首页咨询
        newsAdapter = context?.let { HomeInformationAdapter(it, newsData!!, R.layout.item_home_infor) }
        rvInformation.adapter = newsAdapter
        rvInformation.layoutManager = mInfoLinearLayoutManager
        rvInformation.isNestedScrollingEnabled = false
        // scrollTv gets the window manager here, before setConfigValue can call startScroll on it.
        val mWindowManager = context?.getSystemService(Context.WINDOW_SERVICE)

        scrollTv.init(mWindowManager as WindowManager?)

        banner.setDelegate(object : BGABanner.Delegate<View, Any> {
            // The model is a BannerBean from mBannerFeedList. A remark of "1" routes the link
            // through checkIsLogin; any other remark opens WebActivity directly. The event is
            // logged only when a link exists, and any exception, such as a model that is not a
            // BannerBean, is swallowed, so the click then does nothing.
            override fun onBannerItemClick(bgaBanner: BGABanner?, itemView: View?, model: Any?, position: Int) {
                if (model.toString().isNullOrEmpty()) return
                try {
                    if (mBannerFeedList.isNullOrEmpty()) return
                    val mBannerBean = model as BannerBean
                    if (!mBannerBean.linkUrl.isNullOrEmpty()) {
                        // 判断广告是否需要登录
                        if (mBannerBean.remark == "1") {
                            context!!.checkIsLogin(mBannerBean.linkUrl!!)
                        } else {
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("urlH5", mBannerBean.linkUrl)
                            context?.startActivity(intent)
                        }
                        TCAgent.onEvent(context, "首页-广告区-点击轮播广告", null, mapOf("_td_position_number" to mBannerBean.index, "_td_banner_name" to mBannerBean.name))
                    }
                } catch (e: Exception)
                {
                }
            }
        })

        img1.setOnClickListener {
            // Each of the four images logs its slot and opens the same page with a different type
            // value through checkIsLogin: img1 uses type 3, img2 uses 1, img3 uses 2 and img4 uses
            // 4.
            TCAgent.onEvent(context,"首页-车主服务-点击增值服务区域(道路救援)",null,mapOf("_td_position_number" to "1","_td_product_name" to "道路救援"))
            context!!.checkIsLogin("https://h5.app.example//tacapp/#/mypower/mypower?type=3")
        }

        img2.setOnClickListener {
            TCAgent.onEvent(context,"首页-车主服务-点击增值服务区域(代驾)",null,mapOf("_td_position_number" to "2","_td_product_name" to "代驾"))
            context!!.checkIsLogin("https://h5.app.example//tacapp/#/mypower/mypower?type=1")
        }

        img3.setOnClickListener {
            TCAgent.onEvent(context,"首页-车主服务-点击增值服务区域(代年检)",null,mapOf("_td_position_number" to "3","_td_product_name" to "代年检"))
            context!!.checkIsLogin("https://h5.app.example//tacapp/#/mypower/mypower?type=2")
        }

        img4.setOnClickListener {
            TCAgent.onEvent(context,"首页-车主服务-点击增值服务区域(安全检测)",null,mapOf("_td_position_number" to "4","_td_product_name" to "安全检测"))
            context!!.checkIsLogin("https://h5.app.example//tacapp/#/mypower/mypower?type=4")
        }

        mHomeMenuAdapter?.setOnItemClickListener(object : OnItemClickListener {
            // menuType "2" marks a native screen chosen by remark: "1" is the network query, "4"
            // is online claims and "5" switches MainActivity to tab 2; other remarks do nothing
            // beyond the event. Any other menuType opens linkUrl through checkIsLogin, or an empty
            // string when linkUrl is null.
            override fun onItemClick(item: Any?, position: Int) {
                val menu = item as BasicMenuIcon
                TCAgent.onEvent(context, "首页-功能区-点击功能区域(${menu.menuName})", null, mapOf("_td_position_number" to position, "_td_function_name" to menu.menuName))
                if (menu.menuType == "2") {
                    if (menu.remark == "1") {
                        context!!.apply {
                            // Login gate used throughout: userState true opens the target.
                            // Otherwise the active flag sends the user to
                            // SetGesturePasswordActivity with the flag extra, and failing that to
                            // LoginActivity.
                            if (SpUtils.getInstance().getBoolean("userState")) {
                                this@HomeFragment.startActivity(Intent(context, NetworkQueryActivity::class.java))
                            } else {
                                if (SpUtils.getInstance().getBoolean("active", false)) {
                                    val intent2 = Intent(MyApplication.getContext(), SetGesturePasswordActivity::class.java)
                                    intent2.putExtra("flag", "已登录")
                                    startActivity(intent2)
                                } else {
                                    val intent = Intent(this, LoginActivity::class.java)
                                    // startActivity inside apply resolves to the Context, so the
                                    // task flag is set on the login intent.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                }
                            }
                        }
                    } else if (menu.remark == "4") {
                        // 跳转到线上理赔
                        context!!.apply {
                            if (SpUtils.getInstance().getBoolean("userState")) {
                                this@HomeFragment.startActivity(Intent(context, OnLineLiPeiActivity::class.java))
                            } else {
                                if (SpUtils.getInstance().getBoolean("active", false)) {
                                    val intent2 = Intent(MyApplication.getContext(), SetGesturePasswordActivity::class.java)
                                    intent2.putExtra("flag", "已登录")
                                    startActivity(intent2)
                                } else {
                                    val intent = Intent(this, LoginActivity::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                }
                            }
                        }
                    } else if (menu.remark == "5") {
                        (activity as MainActivity).switchFragment(2)
                    }
                } else {
                    // These two entries are matched by their literal names. A logged-in user whose
                    // userAuth is not "1" gets the verification dialog instead of the page;
                    // logged-out users and verified users go through checkIsLogin.
                    if (menu.menuName == "查驾照记分" || menu.menuName == "违章查询") {
                        if (SpUtils.getInstance().getString("userAuth") == "1" || !SpUtils.getInstance().getBoolean("userState")) {
                            context!!.checkIsLogin(menu.linkUrl ?: "")
                        } else {
                            showDialog()
                        }
                    } else {
                        context!!.checkIsLogin(menu.linkUrl ?: "")
                    }
                }
            }
        })


        mHomeMenuAdapter2?.setOnItemClickListener(object : OnItemClickListener {
            // The second grid has one native case: remark "5" switches to tab 2. Every other entry
            // opens its link through checkIsLogin.
            override fun onItemClick(item: Any?, position: Int) {
                val menu = item as BasicMenuIcon
                TCAgent.onEvent(context, "首页-功能区-点击功能区域(${menu.menuName})", null, mapOf("_td_position_number" to position, "_td_function_name" to menu.menuName))
                if (menu.remark=="5") {
                    (activity as MainActivity).switchFragment(2)
                } else {
                    context!!.checkIsLogin(menu.linkUrl ?: "")
                }
            }
        })
        //首页车主服务功能区
        carOwnerAdapter?.setOnItemClickListener(object : OnItemClickListener {
            // Car-owner entries always open their link through checkIsLogin; none is handled
            // natively.
            override fun onItemClick(item: Any?, position: Int) {
                val menu = item as BasicMenuIcon
                TCAgent.onEvent(context, "首页-车主服务功能区-点击功能区域(${menu.menuName})", null, mapOf("_td_position_number" to position, "_td_function_name" to menu.menuName))
                context!!.checkIsLogin(menu.linkUrl ?: "")
            }
        })




        // 首页活动区点击事件
        title_iv1.setOnClickListener {
            // The three activity images open iv1_url to iv3_url, which setHomeBannerData2 fills
            // from entries 0 to 2.
            TCAgent.onEvent(context, "首页-活动区-点击活动区域", null, mapOf("_td_position_number" to "1","_td_product_name" to "活动区"))
            context!!.checkIsLogin(iv1_url)
        }

        title_iv2.setOnClickListener {
            TCAgent.onEvent(context, "首页-活动区-点击活动区域", null, mapOf("_td_position_number" to "2","_td_product_name" to "活动区"))
            context!!.checkIsLogin(iv2_url)
        }

        title_iv3.setOnClickListener {
            TCAgent.onEvent(context, "首页-活动区-点击活动区域", null, mapOf("_td_position_number" to "3","_td_product_name" to "活动区"))
            context!!.checkIsLogin(iv3_url)
        }

        // 更多资訊
        rvInformation_more.setOnClickListener {
            (activity as MainActivity).switchFragment(3)
        }
        newsAdapter?.setOnItemClickListener(object : OnItemClickListener {
            // The article id is appended to a fixed page address, so an id of 42 opens the page
            // with id=42 as its query.
            override fun onItemClick(item: Any?, position: Int) {
                val wen = item as WheelEntityNew
                //首页咨询
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("urlH5", "https://h5.app.example//tacapp/assets/carrim.html?id=" + wen.id)
                context!!.startActivity(intent)
                TCAgent.onEvent(context, "首页-云帆资讯-点击文章区域(${wen.circleTitle})", null, mapOf("_td_label_name" to wen.id,"_td_article_name" to wen.circleTitle))
            }
        })

        // 搜索框跳转
        search_ll.setOnClickListener {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("urlH5", "https://h5.app.example//tacapp/#/others/searchresult")
            context?.startActivity(intent)
            TCAgent.onEvent(context,"首页-顶栏-点击中间搜索栏")
        }

        mHomeActivityAdapter?.setOnItemClickListener(object : OnItemClickListener {
            // The entry is taken from mBannerFeedList2 by the clicked position, not from the item.
            // A remark of "1" goes through checkIsLogin, others open WebActivity directly, and an
            // empty link does nothing beyond the event.
            override fun onItemClick(item: Any?, position: Int) {
                TCAgent.onEvent(context,"首页-活动区-点击活动区域",null,mapOf("_td_position_number" to position,"_td_activity_name" to mBannerFeedList2[position].name))
                if (!mBannerFeedList2[position].linkUrl.isNullOrEmpty()) {
                    // 判断广告是否需要登录
                    if (mBannerFeedList2[position].remark == "1") {
                        context!!.checkIsLogin(mBannerFeedList2[position].linkUrl!!)
                    } else {
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("urlH5", mBannerFeedList2[position].linkUrl)
                        context?.startActivity(intent)
                    }
                }
            }
        })

        mHomeProductAdapter?.setOnItemClickListener(object : OnItemClickListener {
            // The link goes to productToH5, with an empty string when the product has no link.
            override fun onItemClick(item: Any?, position: Int) {
                val product = item as Entity
                // 跳转到H5产品详情
                context!!.productToH5(product.linkUrl ?: "")
                TCAgent.onEvent(context,"首页-精选产品-点击产品区域(${product.commodityCombinationName})",null,mapOf("_td_position_number" to position,"_td_product_name" to product.commodityCombinationName))
            }
        })
        // 首页消息
        ivMyNews.setOnClickListener {
            // Same login gate as the menu: only a logged-in user reaches the message page, which
            // gets the msgList extra.
            val ctx = context!!
            if (SpUtils.getInstance().getBoolean("userState")) {
                val intent = Intent(context!!, WebActivity::class.java)
                intent.putExtra("msgList", "list")
                intent.putExtra("urlH5", "https://h5.app.example/tacapp/#/others/messages")
                startActivity(intent)
                TCAgent.onEvent(context,"首页-顶栏-点击右上角消息中心")
            } else {
                if (SpUtils.getInstance().getBoolean("active", false)) {
                    val intent2 = Intent(MyApplication.getContext(), SetGesturePasswordActivity::class.java)
                    intent2.putExtra("flag", "已登录")
                    ctx.startActivity(intent2)
                } else {
                    val intent = Intent(ctx, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    ctx.startActivity(intent)
                }
            }
        }
        // 客服
        custom_service.setOnClickListener {
            // The intent is started from the application context, which is not an activity, so
            // FLAG_ACTIVITY_NEW_TASK is required.
            val intent = Intent(MyApplication.getContext(), WebActivity::class.java)
            intent.putExtra("urlH5", "https://h5.app.example//tacapp/#/assistance/serviceonline")
            intent.putExtra("leftcloseflag", "8")
            intent.putExtra("outurltitle", "在线客服")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            MyApplication.getContext().startActivity(intent)
            TCAgent.onEvent(context,"首页-顶栏-点击右上角在线客服")
        }

        // 消息
        viewMsg.setOnClickListener {
            // A logged-in user gets the native MineNewsActivity; everyone else goes through the
            // gesture-password or login path.
            val ctx = context!!
            if (SpUtils.getInstance().getBoolean("userState")) {
                startActivity(Intent(context!!, MineNewsActivity::class.java))
            } else {
                if (SpUtils.getInstance().getBoolean("active", false)) {
                    val intent2 = Intent(MyApplication.getContext(), SetGesturePasswordActivity::class.java)
                    intent2.putExtra("flag", "已登录")
                    ctx.startActivity(intent2)
                } else {
                    val intent = Intent(ctx, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    ctx.startActivity(intent)
                }
            }
        }

        // 精选产品 更多
        tvProduct_more.setOnClickListener {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("urlH5", "https://h5.app.example//tacapp/#/more/list")
            context?.startActivity(intent)
            TCAgent.onEvent(context,"首页-精选产品-点击更多")
        }

        // 下拉超过一定距离时隐藏toolbar，回弹时再显示
        mRefreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            // While releasing, the toolbar comes back once the offset drops below 15 px; between
            // 15 and 70 px it keeps its current state.
            override fun onHeaderReleasing(header: RefreshHeader?, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
                if (offset < 15) {
                    toolbar.visibility = View.VISIBLE
                }
                super.onHeaderReleasing(header, percent, offset, headerHeight, extendHeight)
            }

            override fun onHeaderPulling(header: RefreshHeader?, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
                // While pulling, an offset of 80 hides the toolbar and 60 shows it, so the toolbar
                // disappears only on a deep pull.
                super.onHeaderPulling(header, percent, offset, headerHeight, extendHeight)
                if (offset > 70) {
                    toolbar.visibility = View.GONE
                } else {
                    toolbar.visibility = View.VISIBLE
                }
            }
        })

         // NestedScrollView 滚动监听
        scroll.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The toolbar turns opaque from a scrollY of 300 on; at 299 it is still
                // translucent over the header content.
                if (scrollY >= 300) {
                    toolbar.setBackgroundResource(R.color.colorTitleBg)
                } else {
                    toolbar.setBackgroundResource(R.color.colorTranslucent)
                }
            }
        })

        // Light status-bar icons for the dark top area; onHiddenChanged switches them back when
        // this page is shown again.
        immersionBar!!.statusBarDarkFont(false, 0f).init()

        // This retry is posted only when no city is stored. After 5000 ms, if the label still
        // shows the locating text, the client is restarted once; there is no further retry.
        if (SpUtils.getInstance().getString("location").isNullOrEmpty()){
            mHandler?.postDelayed(object : Runnable{
                override fun run() {
                    val currentLocation = tvLocation.text.toString()
                    if (currentLocation == "定位中"){
                        locationClient?.restart()
                    }
                }
            },5000)
        }

        // The scroll view sees the event through its intercept check first, and that result is
        // discarded. The listener returns the dispatch result, so the toolbar consumes exactly the
        // touches the scroll view handles.
        toolbar.setOnTouchListener { _, event ->
            // 把toolbar上的触摸事件转给滚动视图
            scroll.onInterceptTouchEvent(event)
            scroll.dispatchTouchEvent(event)
        }
    }

    override fun onResume() {
        super.onResume()
        // isMsg is a one-shot flag: it is cleared before the request, so each time it is set it
        // triggers a single badge refresh on resume.
        if (AppUtils.isMsg()) {
            AppUtils.setMsg(false)
            if (SpUtils.getInstance().getBoolean("userState")) {
                // 获取消息数量
                mPresenter.requestHomeMsgCount(SpUtils.getInstance().getString("phone")!!)
            }
        }
        // Page timing starts here and ends in onPause, so each visible span is timed separately.
        TCAgent.onPageStart(context, "首页")
        TCAgent.onEvent(context, "首页页面-浏览")
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(context, "首页")
    }

    /**
     * Refreshes the location-dependent parts: it asks for location permission, then requests both
     * banner sets, products and, for a logged-in user, the message count. News, menus, car-owner
     * items and the scrolling text are not requested here.
     */
    fun requestHome() {

        // 检测是否开启定位
        requestPer()
        mPresenter.requestHomeBanner(SpUtils.getInstance().getString("location")!!)
        mPresenter.requestHomeBanner2(SpUtils.getInstance().getString("location")!!)
        mPresenter.requestHomeProduct()
        if (SpUtils.getInstance().getBoolean("userState"))
            mPresenter.requestHomeMsgCount(SpUtils.getInstance().getString("phone")!!) // 获取首页消息数量
    }

    /**
     * The confirm button passes name to requestPhonePer, so name is the number that gets dialled;
     * cancel only dismisses. Outside taps do not close the dialog, and any exception while
     * building it is swallowed.
     */
    private fun showDialog(name: String) {
        try {
            NiceDialog.init() //创建BaseNiceDialog对象
                .setLayoutId(R.layout.dialog_base)               //设置dialog布局文件
                .setConvertListener(object : ViewConvertListener() { //进行相关View操作的回调
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        holder.setText(R.id.tvTitle, "提示")
                        holder.setText(R.id.tvMessage, "无法查询违章信息，请先联系客服确认您的个人信息。")
                        holder.setText(R.id.tvCancel, "取消")
                        holder.setOnClickListener(R.id.tvCancel) { view: View? ->
                            dialog.dismiss()
                        }
                        holder.setText(R.id.tvConfirm, "联系客服")
                        holder.setOnClickListener(R.id.tvConfirm) { view: View? ->
                            requestPhonePer(name)
                        }
                    }
                })
                .setDimAmount(0.3f)                     //设置弹出框的遮罩透明度(0-1f)
                .setShowBottom(false)                    //是否在底部显示弹出框
                .setMargin(50)                           //dialog左右两边到屏幕边缘的距离（单位：dp）
                .setOutCancel(false)                    //点击空白处时是否关闭弹窗
                .show(activity?.supportFragmentManager)
        } catch (e: Exception) {
        }
    }

    /**
     * Prompts identity verification: tvGoInit opens AuthenticationActivity and then dismisses. It
     * is shown on fragmentManager, while the overloads use the activity's supportFragmentManager.
     */
    private fun showDialog() {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_shiming)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    holder.setOnClickListener(R.id.tvGoInit) { view: View? ->
                        val intent = Intent(context, AuthenticationActivity::class.java)
                        startActivity(intent)
                        dialog.dismiss()
                    }
                }
            })
            .setDimAmount(0.3f)                     //设置弹出框的遮罩透明度(0-1f)
            .setShowBottom(false)                    //是否在底部显示弹出框
            .setMargin(50)                           //dialog左右两边到屏幕边缘的距离（单位：dp）
            .setOutCancel(false)                     //点击空白处时是否关闭弹窗
            .show(fragmentManager)
    }

    /**
     * Same dialog as the no-argument overload, shown on the activity's manager; tag is not read.
     */
    private fun showDialog(tag: Int) {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_shiming)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    holder.setOnClickListener(R.id.tvGoInit) { view: View? ->
                        val intent = Intent(context, AuthenticationActivity::class.java)
                        startActivity(intent)
                        dialog.dismiss()
                    }
                }
            })
            .setDimAmount(0.3f)                     //设置弹出框的遮罩透明度(0-1f)
            .setShowBottom(false)                    //是否在底部显示弹出框
            .setMargin(50)                           //dialog左右两边到屏幕边缘的距离（单位：dp）
            .setOutCancel(false)                     //点击空白处时是否关闭弹窗
            .show(activity?.supportFragmentManager)
    }

    /**
     * When offline, each cached section for which isDue returns true is redrawn from ACache before
     * any answer arrives. The network requests after the try are issued in every case. A failed
     * cast or other exception ends the offline replay early but does not stop those requests.
     */
    override fun lazyLoad() {
        try {
            // 定位登录服务
            requestLocation()
            if (!NetStateUtils.isNetworkConnected(context)) {
                val homeBanner = mCache!!.isDue("homeBanner")
                if (homeBanner) {
                    mPresenter.disLoad()
                    mBannerFeedList.clear()
                    val asObject = mCache?.getAsObject("homeBanner")
                    val homeBean = asObject as ArrayList<Request>
                    // Numbering starts at 1: the first cached banner gets index 1, which the click
                    // handler logs as its position.
                    var index = 0
                    val mBanner = view!!.findViewById<BGABanner>(R.id.banner)
                    for (home in homeBean) {
                        index += 1
                        val mBannerBean = BannerBean(home.picUrl ?: "", home.linkUrl ?: "", home.remark ?: "", index, home.linkTitle)
                        mBannerFeedList.add(mBannerBean)
                    }
                    // Autoplay only with more than one banner; a single image stays still.
                    mBanner.setAutoPlayAble(mBannerFeedList.size > 1)
                    mBanner.setAdapter(BGABanner.Adapter<View, Any> { banner, itemView, model, position ->
                        val imgeView: ImageView = itemView as ImageView
                        GlideApp.with(context!!)
                            .load(UrlConstant.BASE_URL_IMG + (model as BannerBean).picUrl)
                            .priority(Priority.NORMAL)
                            .error(R.drawable.ic_ph_baozhang)
                            .into(imgeView)
                    })
                    mBanner.setData(mBannerFeedList, null)
                }
                val homeBanner2 = mCache!!.isDue("homeBanner2")
                if (homeBanner2) {
                    mPresenter.disLoad()
                    val asObject = mCache?.getAsObject("homeBanner2")
                    setHomeBannerData2(asObject as ArrayList<Request>)
                }

                val homeMenu = mCache!!.isDue("homeMenu")
                if (homeMenu) {
                    mPresenter.disLoad()
                    val asObject = mCache?.getAsObject("homeMenu")
                    // The cached object is cast unchecked; a stored value of another type would
                    // throw and be swallowed by the catch.
                    val homeBean = asObject as ArrayList<BasicMenuIcon>

                    // Split into the two grids as an online answer is.
                    setHomeMenuNew(homeBean)
                }

                mCache!!.isDue("homeActivityMenu")

                val homeProduct = mCache!!.isDue("homeProduct")
                if (homeProduct) {
                    mPresenter.disLoad()
                    val asObject = mCache?.getAsObject("homeProduct")
                    val homeBean = asObject as ArrayList<Entity>
                    // Refilled in place so HomeProductAdapter, which holds this same list, sees
                    // the cached products.
                    mProduct.clear()
                    mProduct.addAll(homeBean)
                    mHomeProductAdapter?.notifyDataSetChanged()

                }
            }
        }catch (e:Exception){}

        // Same request set as the pull-to-refresh handler, issued whether or not cached data was
        // shown.
        mPresenter.requestNews()
        mPresenter.requestHomeBanner(SpUtils.getInstance().getString("location")!!)
        mPresenter.requestHomeBanner2(SpUtils.getInstance().getString("location")!!)
        mPresenter.requestHomeProduct()
        mPresenter.requestHomeMenuNew()
        mPresenter.requestCarOwner()      //首页车主服务
        mPresenter.getConfigValue("carContent")
        if (SpUtils.getInstance().getBoolean("userState"))
            mPresenter.requestHomeMsgCount(SpUtils.getInstance().getString("phone")!!) // 获取首页消息数量
    }

    override fun showLoading() {
        // Only the first load covers the page with the loading view; see isRefresh.
        if (isRefresh) {
            mLayoutStatusView?.showLoading()
        }
    }

    override fun dismissLoading(loadingCount: Int) {
        // The count is passed in by the caller. At 2 nothing changes, while 0 or below finishes
        // the refresh header and shows the content.
        if (loadingCount <= 0) {
            mRefreshLayout.finishRefresh()
            mLayoutStatusView?.showContent()
        }
    }

    override fun setHomeBannerData(homeBean: ArrayList<Request>) {
        // 更新缓存
        mCache?.put("homeBanner", homeBean)
        val mBanner = view!!.findViewById<BGABanner>(R.id.banner)
        mBannerFeedList.clear()

        // Positions are 1-based, as in the offline replay; three banners get indexes 1, 2 and 3.
        var index = 0
        for (home in homeBean) {
            index += 1
            val mBannerBean = BannerBean(home.picUrl ?: "", home.linkUrl ?: "", home.remark ?: "", index, home.linkTitle ?: "")
            mBannerFeedList.add(mBannerBean)
        }
        mBanner.setAutoPlayAble(mBannerFeedList.size > 1)
        mBanner.setAdapter(BGABanner.Adapter<View, Any> { banner, itemView, model, position ->
            val imgeView: ImageView = itemView as ImageView
            // Online images load at low priority; the offline replay uses normal priority.
            GlideApp.with(context!!)
                .load(UrlConstant.BASE_URL_IMG + (model as BannerBean).picUrl)
                .priority(Priority.LOW)
                .error(R.drawable.ic_ph_baozhang)
                .into(imgeView)
        })
        // A copy: the banner keeps its models until setData, and this list has already changed.
        mBanner.setData(ArrayList(mBannerFeedList), null)
    }

    /**
     * Entries 0, 1 and 2 fill title_iv1..3 and iv1_url..iv3_url; a shorter list fills only the
     * slots it has. The list is cached for the next offline start.
     */
    override fun setHomeBannerData2(homeBean: ArrayList<Request>) {
        // Cached first so the offline replay in lazyLoad can feed the same list back through this
        // method.
        mCache?.put("homeBanner2", homeBean)
        if (homeBean.size > 0) {
       // Only the first slot gets a placeholder while loading; slots 2 and 3 show an image only on
       // error.
       context!!.run {
           GlideApp.with(this)
               .load(UrlConstant.BASE_URL_IMG+homeBean[0].picUrl)
               .error(R.drawable.ic_ph_baozhang)
               .apply(RequestOptions().placeholder(R.drawable.bao2))
               .transition(DrawableTransitionOptions().crossFade())
               .into(title_iv1)
       }
        // A null linkUrl becomes the text "null" through toString and is stored as the click
        // target.
        iv1_url = homeBean[0].linkUrl.toString()
        }
        if (homeBean.size > 1) {
        context!!.run {
            GlideApp.with(this)
                .load(UrlConstant.BASE_URL_IMG+homeBean[1].picUrl)
                .error(R.drawable.main2)
                .transition(DrawableTransitionOptions().crossFade())
                .into(title_iv2)
        }
        iv2_url = homeBean[1].linkUrl.toString()
        }
        if (homeBean.size > 2) {
        context!!.run {
            GlideApp.with(this)
                .load(UrlConstant.BASE_URL_IMG+homeBean[2].picUrl)
                .error(R.drawable.main2)
                .transition(DrawableTransitionOptions().crossFade())
                .into(title_iv3)
        }
        iv3_url = homeBean[2].linkUrl.toString()
        }
    }

    /**
     * The list is refilled in place because carOwnerAdapter holds it, and the adapter is then
     * given the new count.
     */
    override fun setCarOwner(homeBean: ArrayList<BasicMenuIcon>) {
        carOwnerListData?.clear()
        carOwnerListData?.addAll(homeBean)
        carOwnerAdapter?.setData(homeBean.size)
    }

    /**
     * An empty reply leaves the list cleared and shows it empty; a non-empty reply fills it.
     */
    override fun setNews(homeBean: ArrayList<WheelEntityNew>) {
        newsData?.clear()
        if (homeBean.size<1){
            newsAdapter?.notifyDataSetChanged()
        }else {
            newsData?.addAll(homeBean)
            newsAdapter?.notifyDataSetChanged()
        }
    }

    override fun setConfigValue(msg: BaseBean<IconColorBean>) {

        // Relies on scrollTv.init having run in initView before startScroll.
        scrollTv.text = msg.returns.configValue
        scrollTv .startScroll()
    }

    // 首页功能区模块
    override fun setHomeMenuNew(menus: ArrayList<BasicMenuIcon>) {

        mCache?.put("homeMenu", menus)
        mMenuData?.clear()
        mMenuData2?.clear()
        mActivityMenuData?.clear()
        mActivityMenuData2?.clear()
        // 将数据按照模块分类
        menus.forEachIndexed { index, wheelEntity ->
            if (index < 4) {
                mActivityMenuData?.add(wheelEntity)
            } else {
                mActivityMenuData2?.add(wheelEntity)
            }
        }

        mMenuData?.addAll(mActivityMenuData!!)
        // Each adapter receives its count after its list is refilled, so it never reports more
        // items than the list holds.
        mHomeMenuAdapter?.setData(mActivityMenuData!!.size)
        mMenuData2?.addAll(mActivityMenuData2!!)
        mHomeMenuAdapter2?.setData(mActivityMenuData2!!.size)
    }

    override fun setHomeProduct(products: ArrayList<Entity>) {
        // Cached before the in-place refill, for the offline replay.
        mCache?.put("homeProduct", products)
        mProduct.clear()
        mProduct.addAll(products)
        mHomeProductAdapter?.notifyDataSetChanged()
    }

    override fun setMgsNum(count: MsgCountBean) {

        // The badge is hidden for a null, empty or "0" count; "12" is shown as is.
        if (count.messageNumber.isNullOrEmpty()) {
            tvMsgCount.visibility = View.GONE
        } else {
            if (count.messageNumber == "0") {
                tvMsgCount.visibility = View.GONE
            } else {
                tvMsgCount.text = count.messageNumber
                tvMsgCount.visibility = View.VISIBLE
            }
        }
    }

    override fun showError(msg: String, errorCode: Int) {
        // Only the message is shown; errorCode is not used.
        ToastUtil().showToast(msg)
    }

    /**
     * A MainStateEvent scrolls the page back to the top, except state 4, which every touch posts
     * to restart the idle clock.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun jump(event: MainStateEvent) {
        if (event.state != 4) scroll.scrollTo(0, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgEvent(event: MsgEvent) {
        // Tag 0 fetches the count again for a logged-in user; tag 1 shows the badge with its
        // current text; any other tag hides it.
        if (event.tag == 0) { // 首页消息数量刷新
            if (SpUtils.getInstance().getBoolean("userState"))
                mPresenter.requestHomeMsgCount(SpUtils.getInstance().getString("phone")!!) // 获取首页消息数量
        } else if (event.tag == 1) {
            tvMsgCount.visibility = View.VISIBLE
        } else {
            tvMsgCount.visibility = View.GONE
        }
    }

    /**
     * Handles every requestCode. On RESULT_OK, the label takes the returned location extra, and
     * both banner sets are requested again in every case. The requests use the stored SpUtils
     * location, not the label, so a cancelled picker still refreshes them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            val returnedData: Bundle? = data?.extras
            tvLocation.text = returnedData?.getString("location")
        }
        mPresenter.requestHomeBanner(SpUtils.getInstance().getString("location")!!)
        mPresenter.requestHomeBanner2(SpUtils.getInstance().getString("location")!!)

    }

    // 申请定位权限
    private fun requestPer() {
        // Fine and coarse location are requested together; a grant starts requestLocation.
        val reqPer = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        AndPermission.with(this)
            .runtime()
            .permission(reqPer)
            .onGranted {
                requestLocation()
            }
            .onDenied {
                // The label always shows failure on denial, and the settings hint is shown only
                // when the permission is permanently denied.
                if (AndPermission.hasAlwaysDeniedPermission(context, it)) {
                    ToastUtil().showToast("没有定位权限,无法获取你的位置\n请前往设置，打开定位权限")
                }
                tvLocation.text = "定位失败"
            }
            .start()
    }


    fun requestPhonePer(name: String) {
        // ACTION_CALL dials without user confirmation and needs CALL_PHONE, which is why the
        // permission is requested before the intent is built.
        val reqPer = arrayOf(Manifest.permission.CALL_PHONE)
        AndPermission.with(this)
            .runtime()
            .permission(reqPer)
            .rationale(RuntimeRationale())
            .onGranted {
                // 申请成功
                val intent = Intent()
                intent.action = Intent.ACTION_CALL
                intent.data = Uri.parse("tel:${name}")
                startActivity(intent)
            }
            .onDenied {
                // A permanent denial also offers the settings dialog with tag 1; the toast appears
                // on every denial.
                if (AndPermission.hasAlwaysDeniedPermission(context, it)) {
                    showSettingDialog(1)
                }
                ToastUtil().showToast("没有电话权限,需要手动拨打电话或者打开权限")
            }
            .start()
    }

    private fun showSettingDialog(tag: Int) {
        // Tag 0 explains the location permission and any other tag explains the phone permission.
        // The dialog cannot be cancelled; confirm opens the app's permission settings, and cancel
        // only closes it.
        val msg = if (tag == 0) "请打开定位权限否则无法正常使用定位功能" else "请打开电话权限否则无法使用本功能"
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle("提示")
            .setMessage(msg)
            .setPositiveButton("确定",
                DialogInterface.OnClickListener { _, _ ->
                    AndPermission.with(this@HomeFragment)
                        .runtime()
                        .setting()
                        .onComeback {
                        }
                        .start()
                })
            .setNegativeButton("取消", DialogInterface.OnClickListener { _, _ ->
            }).show()
    }

    private fun requestLocation() {
        // Runs only while no city is stored. The first successful fix stores the city, so later
        // calls take the else branch and start nothing.
        if (SpUtils.getInstance().getString("location").isNullOrEmpty()) {
            locationClient?.apply {
                registerLocationListener(object : BDAbstractLocationListener() {
                    override fun onReceiveLocation(location: BDLocation) {
                        Log.e("BaiDuLo", "${location.locType}")
                        // An empty city counts as a failure: the label says so and the user is
                        // asked to enable location; nothing is stored, so the next call tries
                        // again.
                        if (location.address.city.isNullOrEmpty()) {
                            mFlagLocation = false
                            tvLocation.text = "定位失败"
                            ToastUtil().showToast("请打开定位权限重新定位")
                        } else {
                            mFlagLocation = true
                            tvLocation.text = location.address.city ?: "定位失败"
                            SpUtils.getInstance().putString("location", location.address.city)
                        }
                    }
                })
            }
            // The options from getLocationOption are applied before start, so the first fix
            // already uses them.
            locationClient?.setLocOption(getLocationOption())
            locationClient?.start()
        }else{
            Log.e("BaiDuLo", "00000000000000")
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // While hidden, another tab is showing, so the status bar gets dark icons, or a black bar
        // where dark icons are unsupported. When shown again, the light icons on a translucent bar
        // return.
        if (hidden) {
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                immersionBar!!
                    .statusBarDarkFont(true, 0f).init()
            } else {
                immersionBar!!
                    .statusBarColor(R.color.black).init()
            }
        } else {
            immersionBar!!
                .statusBarDarkFont(false, 0f)
                .statusBarColor(R.color.colorTranslucent)
                .init()
        }
    }

    /**
     * Undoes the registrations made in initView: the presenter is detached, EventBus is
     * unregistered, the pending location retry is dropped and the location client stopped.
     */
    override fun onDestroy() {
        super.onDestroy()

        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
        // Removing the pending 5-second retry keeps it from touching tvLocation or the client
        // after destruction.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        locationClient?.stop()
        immersionBar = null
    }
}
