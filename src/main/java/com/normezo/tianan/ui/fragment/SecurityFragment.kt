/*
 * Shows the protection home page, which has a banner carousel, three featured pictures and a tab
 * strip whose pages are ItemSecurityFragment instances. The presenter is attached when the
 * fragment is constructed. lazyLoad asks it for tabs, banner and featured entries, and the results
 * come back through setTabInfo, setSecurityBanner and setSecurityChoice, which fill the views. Tab
 * data is also stored in MyApplication.aCache under "baoZhangMenu", so an offline lazyLoad can
 * rebuild the tabs from it. Clicks on the banner, the pictures and the tabs are reported to
 * TCAgent before any navigation, and onResume and onPause bracket page timing with matching names.
 */
package com.normezo.tianan.ui.fragment

import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView

import cn.bingoogolapple.bgabanner.BGABanner

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.tendcloud.tenddata.TCAgent
import com.normezo.tianan.R
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.base.BaseFragment
import com.normezo.tianan.base.BaseFragmentStateAdapter
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.All
import com.normezo.tianan.bean.Request
import com.normezo.tianan.bean.other.BannerBean
import com.normezo.tianan.glide.GlideApp
import com.normezo.tianan.mvp.contract.SecurityContract
import com.normezo.tianan.mvp.presenter.SecurityPresenter
import com.normezo.tianan.ui.activity.web.WebActivity
import com.normezo.tianan.utils.NetStateUtils
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.checkIsLogin

import kotlinx.android.synthetic.main.fragment_security.*

/**
 * 保障主页
 */
class SecurityFragment : BaseFragment(), SecurityContract.View {
    // Lazy, but the init block touches it, so the presenter is really created during construction.
    private val mPresenter: SecurityPresenter by lazy {
        SecurityPresenter()
    }
    // This list and mFragmentList are index-aligned: entry i of each describes the same tab, and
    // the adapter takes both together.
    private var mTabTitleList = ArrayList<String>()
    private val mFragmentList = ArrayList<Fragment>()
    // Filled only by setSecurityBanner; the banner click handler returns early while it is still
    // empty.
    private val mBannerFeedList = ArrayList<BannerBean>()
    // Links for the three featured pictures, set by setSecurityChoice; until an entry arrives for
    // a slot, its field keeps its initial value.
    private var iv1_url = ""
    private var iv2_url = ""
    private var iv3_url = ""

    // Binding the view here ensures that presenter callbacks have a target before lazyLoad sends
    // any request.
    init {
        mPresenter.attachView(this)
    }

    companion object {
        fun getInstance(): SecurityFragment {
            return SecurityFragment()
        }
    }

    override fun initView() {
        title_banner.setDelegate(object : BGABanner.Delegate<View, Any> {
            override fun onBannerItemClick(
                banner: BGABanner?,
                view: View?,
                model: Any?,
                position: Int
            ) {
                if (model.toString().isNotEmpty()) {
                    try {
                        if (mBannerFeedList.isEmpty()) {
                            return
                        }
                        // If model is not a BannerBean, this cast throws and the catch below
                        // swallows it, so the click does nothing.
                        val bannerBean = model as BannerBean
                        //统计
                        TCAgent.onEvent(
                            context, "保障-点击轮播广告", null,
                            mapOf(
                                Pair("_td_position_number", bannerBean.index),
                                Pair("_td_product_name", bannerBean.name)
                            )
                        )
                        // Only a non-empty link navigates. A remark of "1" sends the link through
                        // checkIsLogin; any other remark opens WebActivity with the link under the
                        // extra "urlH5".
                        if (!bannerBean.linkUrl.isNullOrEmpty()) {
                            if (bannerBean.remark == "1") {
                                context!!.checkIsLogin(bannerBean.linkUrl!!)

                            } else {
                                val intent = Intent(context, WebActivity::class.java)
                                intent.putExtra("urlH5", bannerBean.linkUrl)
                                context?.startActivity(intent)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        })
        // Each picture reports its 1-based slot with the same product label, then passes its
        // stored link to checkIsLogin.
        title_iv1.setOnClickListener {
            TCAgent.onEvent(
                context, "保障-点击热门产品区域", null,
                mapOf(
                    Pair("_td_position_number", "1"),
                    Pair("_td_product_name", "保障精选")
                )
            )
            context!!.checkIsLogin(iv1_url)
        }
        title_iv2.setOnClickListener {
            TCAgent.onEvent(
                context, "保障-点击热门产品区域", null,
                mapOf(
                    Pair("_td_position_number", "2"),
                    Pair("_td_product_name", "保障精选")
                )
            )
            context!!.checkIsLogin(iv2_url)
        }
        title_iv3.setOnClickListener {
            TCAgent.onEvent(
                context, "保障-点击热门产品区域", null,
                mapOf(
                    Pair("_td_position_number", "3"),
                    Pair("_td_product_name", "保障精选")
                )
            )
            context!!.checkIsLogin(iv3_url)
        }

        // Offset changes are currently ignored
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, _ ->
        })
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // TabLayout positions are 0-based, so the first tab is reported as position 0 together
            // with its text; reselect and unselect do nothing.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                TCAgent.onEvent(
                    context, "保障-点击产品分类栏", null,
                    mapOf(
                        Pair("_td_position_number", tab?.position),
                        Pair("_td_label_name", tab?.text)
                    )
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
    }

    // Sends the three requests first. Then, only when there is no network and isDue reports the
    // "baoZhangMenu" cache entry, it builds the tabs from the cache the same way setTabInfo does.
    override fun lazyLoad() {
        mPresenter.getTabInfo()
        mPresenter.getSecurityBanner("保障banner", SpUtils.getInstance().getString("location")!!)
        mPresenter.getSecurityChoise("保障精选", SpUtils.getInstance().getString("location")!!)
        try {
            if (!NetStateUtils.isNetworkConnected(context)) {
                if (MyApplication.aCache!!.isDue("baoZhangMenu")) {
                    // Unchecked cast; a cached value of another type throws here and the
                    // surrounding catch drops it, leaving the tabs empty.
                    val baoZhangMenu = MyApplication.aCache?.getAsObject("baoZhangMenu") as ArrayList<All>
                    for (de in baoZhangMenu) {
                        mTabTitleList.add(de.menuName)
                    }
                    for (i in 0 until baoZhangMenu.size) {
                        mFragmentList.add(
                            ItemSecurityFragment.getInstance(
                                baoZhangMenu[i].secondCode
                            )
                        )
                    }

                    // Setting the limit to the tab count keeps every page alive; for example, 5
                    // tabs gives a limit of 5, so pages are not rebuilt on swipe.
                    mViewPager.offscreenPageLimit = baoZhangMenu.size
                    mViewPager.adapter =
                            BaseFragmentStateAdapter(childFragmentManager, mFragmentList, mTabTitleList)
                    mTabLayout.setupWithViewPager(mViewPager)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun showLoading() {
        if (!NetStateUtils.isNetworkConnected(context)) {
            // The no-network view is shown only when no tab menu is cached. Otherwise the current
            // state is left as it is.
            if (!MyApplication.aCache!!.isDue("baoZhangMenu"))
                multipleStatusView.showNoNetwork()
        } else {
            multipleStatusView.showLoading()
        }
    }

    // The code argument is ignored; every call shows the content view.
    override fun dismissLoading(code: Int) {
        multipleStatusView.showContent()
    }

    override fun setTabInfo(tabInfo: ArrayList<All>) {
        // The cache is written before the views are built, so a later offline lazyLoad can restore
        // the same tabs.
        MyApplication.aCache!!.put("baoZhangMenu", tabInfo)
        // Clearing both lists keeps repeated calls from appending duplicate tabs and keeps the two
        // lists aligned.
        mTabTitleList.clear()
        mFragmentList.clear()
        for (de in tabInfo) {
            mTabTitleList.add(de.menuName)
        }
        for (i in 0 until tabInfo.size) {
            mFragmentList.add(ItemSecurityFragment.getInstance(tabInfo[i].secondCode))
        }

        mViewPager.offscreenPageLimit = tabInfo.size
        mViewPager.adapter =
                BaseFragmentStateAdapter(childFragmentManager, mFragmentList, mTabTitleList)
        mTabLayout.setupWithViewPager(mViewPager)
    }

    override fun setSecurityBanner(homeBean: ArrayList<Request>) {
        multipleStatusView.showContent()
        val banner = title_banner
        var mBannerBean: BannerBean?
        mBannerFeedList.clear()
        // Each Request becomes a BannerBean with null fields replaced by an empty string and a
        // 1-based index, so the third entry gets index 3, which is the position reported on click.
        for (i in 0 until homeBean.size) {
            mBannerBean = BannerBean(
                homeBean[i].picUrl ?: "",
                homeBean[i].linkUrl ?: "",
                homeBean[i].remark ?: "",
                i+1,
                homeBean[i].linkTitle
            )
            mBannerFeedList.add(mBannerBean)
        }
        // Autoplay is only on with two or more items; a single banner stays still.
        banner.setAutoPlayAble(mBannerFeedList.size > 1)
        banner.setAdapter(object : BGABanner.Adapter<ImageView, BannerBean> {
            override fun fillBannerItem(
                banner: BGABanner?,
                itemView: ImageView?,
                model: BannerBean?,
                position: Int
            ) {
                itemView!!.scaleType = ImageView.ScaleType.FIT_XY

                // Image paths are relative and get BASE_URL_IMG prefixed; the same drawable serves
                // as placeholder and error image.
                GlideApp.with(title_banner.context)
                    .load(UrlConstant.BASE_URL_IMG + model?.picUrl)
                    .apply(RequestOptions().placeholder(R.drawable.testbanner))
                    .error(R.drawable.testbanner)
                    .into(itemView)
            }
        })
        banner.setData(mBannerFeedList, null)
    }

    override fun setSecurityChoice(homeBean: ArrayList<Request>) {
        multipleStatusView.showContent()
        // Up to three entries fill the three pictures; missing ones leave theirs unchanged.
        if (homeBean.isEmpty()) return
        // Only the first picture has a placeholder; pictures two and three set only an error
        // drawable.
        GlideApp.with(context!!)
            .load(UrlConstant.BASE_URL_IMG + homeBean[0].picUrl)
            .error(R.drawable.ic_ph_baozhang)
            .apply(RequestOptions().placeholder(R.drawable.bao2))
            .transition(DrawableTransitionOptions().crossFade())
            .into(title_iv1)
        // toString on a null linkUrl stores the text "null" rather than null.
        iv1_url = homeBean[0].linkUrl.toString()

        if (homeBean.size < 2) return
        GlideApp.with(context!!)
            .load(UrlConstant.BASE_URL_IMG + homeBean[1].picUrl)
            .error(R.drawable.main2)
            .transition(DrawableTransitionOptions().crossFade())
            .into(title_iv2)
        iv2_url = homeBean[1].linkUrl.toString()

        if (homeBean.size < 3) return
        GlideApp.with(context!!)
            .load(UrlConstant.BASE_URL_IMG + homeBean[2].picUrl)
            .error(R.drawable.main2)
            .transition(DrawableTransitionOptions().crossFade())
            .into(title_iv3)
        iv3_url = homeBean[2].linkUrl.toString()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_security
    }

    override fun onResume() {
        super.onResume()
        // This uses the same page name as onPageEnd in onPause, so the two calls must keep
        // matching names.
        TCAgent.onPageStart(
            context, "保障页"
        )
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(
            context, "保障页"
        )
    }

    // Detaching after super.onDestroy removes the presenter's reference to this view, so late
    // callbacks do not reach a destroyed fragment.
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
