/*
 * Shows the service page as a fragment whose vertical list is filled either from the presenter's
 * result or, when offline, from a cached copy. The presenter is attached when the fragment is
 * constructed and detached in onDestroy. Its callback setData caches the raw list under
 * "proSupport" and rebuilds newdata, which the adapter reads, as one SupportBean per group holding
 * numbered SupportContentBean items. Pull-to-refresh and the retry button both check the network
 * before asking for data. onResume and onPause bracket a TCAgent page event under the same name.
 */
package com.normezo.tianan.ui.fragment

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.tendcloud.tenddata.TCAgent
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseFragment
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.Enjoy
import com.normezo.tianan.bean.UserInfoBean
import com.normezo.tianan.bean.other.SupportBean
import com.normezo.tianan.bean.other.SupportContentBean
import com.normezo.tianan.mvp.contract.ProSupportContract
import com.normezo.tianan.mvp.presenter.ProSupportPresenter
import com.normezo.tianan.ui.adapter.ProReAdapter
import com.normezo.tianan.utils.ACache
import com.normezo.tianan.utils.NetStateUtils
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.StatusBarUtil
import com.normezo.tianan.utils.ToastUtil
import kotlinx.android.synthetic.main.fragment_pro_support.*
import java.util.ArrayList

/**
 * Description：
 * 享服务页
 */
class ProSupportFragment : BaseFragment(), ProSupportContract.View {

    /**
     * The adapter is given this same list object, so groups added here only appear after
     * notifyDataSetChanged.
     */
    private val newdata: ArrayList<SupportBean> = ArrayList()
    private var mAuth: String? = null
    private var multiTypeAdapter: ProReAdapter? = null
    private var mCache: ACache? = null
    private var mProData: ArrayList<Enjoy>? = null

    //跨行的代理类
    private var spanSizeLookup: GridLayoutManager.SpanSizeLookup? = null

    /**
     * Created on first access, which happens in init, before any view exists.
     */
    private val mPresenter: ProSupportPresenter by lazy {
        ProSupportPresenter()
    }

    init {

        // Attached at construction and only detached in onDestroy, so view callbacks can arrive
        // before initView has set up the widgets.
        mPresenter.attachView(this)
    }

    companion object {
        /**
         * The getter builds a new fragment on every access, so this is not a shared instance.
         */
        val instance: ProSupportFragment
            get() = ProSupportFragment()
    }

    override fun getLayoutId(): Int {

        return R.layout.fragment_pro_support
    }

    override fun initView() {
        mProData = ArrayList()
        mCache = ACache.get(activity)

        // 有网络时显示加载中
        if (NetStateUtils.isNetworkConnected(context)) {
            multipleStatusView.showLoading()
        }

        //多布局适配
        multiTypeAdapter = ProReAdapter(context!!, newdata,
                activity?.supportFragmentManager!!)

        //设置ToolBar顶到状态栏上去了
        activity?.let {
            StatusBarUtil.setPaddingSmart(it, toolbar)
        }
        //禁止列表自身纵向滚动
        rvSupport.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        //RecyclerView
        rvSupport.adapter = multiTypeAdapter

        //下拉刷新
        mRefreshLayout.setOnRefreshListener { _ ->
            if (!NetStateUtils.isNetworkConnected(context)) {
                multipleStatusView.showNoNetwork()
            } else {
                mPresenter.getData()
            }
        }

        //没网情况下的事件
        multipleStatusView.setOnRetryClickListener(View.OnClickListener {
            if (!NetStateUtils.isNetworkConnected(context)) {
                ToastUtil().showToast(getString(R.string.no_net_content))
            } else {
                mPresenter.getData()
            }
        })
    }

    override fun lazyLoad() {
        //初始化数据，显示一次界面
        mPresenter.getData()

        // getData is still called first, so going offline only adds the cache read and never skips
        // the request.
        if (!NetStateUtils.isNetworkConnected(context)) {
            //没网读取缓存
            try {
                // Any exception from reading or casting the cached object is caught below and
                // ignored, which leaves the list unchanged.
                if (mCache?.isDue("proSupport")!!) {
                    val data = MyApplication.aCache?.getAsObject("proSupport") as ArrayList<Enjoy>
                    for (enjoy in data) {
                        // The counter resets for each group, so a group with three items gives
                        // them the positions "1", "2" and "3".
                        var index = 0
                        val bean = SupportBean()
                        bean.titles = enjoy.menuName ?: ""
                        val list = ArrayList<SupportContentBean>()
                        list.clear()
                        for (enjoy2 in enjoy.enjoyList) {
                            index++
                            list.add(SupportContentBean(enjoy2.menuName ?: "",
                                    enjoy2.imageUrl ?: "",
                                    enjoy2.linkUrl ?: "",
                                    enjoy2.isOuter ?: "",
                                    enjoy2.outerUrl ?: "",
                                    SpUtils.getInstance().getString("userAuth", "")!!,
                                    (index).toString(),
                                    enjoy.menuName ?: ""
                            ))
                            // The same list is assigned on every pass, so the last assignment
                            // holds every item; a group with no items keeps the bean's default
                            // contentList.
                            bean.contentList = list
                        }
                        newdata.add(bean)
                    }
                    multiTypeAdapter?.notifyDataSetChanged()
                } else {
                    multipleStatusView.showNoNetwork()
                }
            } catch (e: Exception) {

            }
        }
    }

    override fun showLoading() {

    }

    override fun dismissLoading(data: Int) {
        // Ends the refresh animation and shows the content state, whatever value data has.
        mRefreshLayout.finishRefresh()
        multipleStatusView.showContent()
    }

    /**
     * 给适配器填充数据
     */
    override fun setData(data: ArrayList<Enjoy>) {
        // An empty result only shows the empty state; the cache and the shown groups stay as they
        // were.
        if (data.isEmpty()) {
            multipleStatusView.showEmpty()
            return
        } else {
            // Cleared first so that a refresh replaces the groups instead of appending a second
            // copy.
            newdata.clear()
            // The raw server list is stored, not the built beans, so the offline path in lazyLoad
            // rebuilds them the same way.
            mCache?.put("proSupport", data)
            data.forEachIndexed { _, supportBean ->
                var index = 0
                val bean = SupportBean()
                bean.titles = supportBean.menuName ?: ""
                val list = ArrayList<SupportContentBean>()
                // map is used only for its side effect of filling list; its result is discarded.
                supportBean.enjoyList.map {
                    index++
                    list.add(SupportContentBean(it.menuName ?: "",
                            it.imageUrl ?: "",
                            it.linkUrl ?: "",
                            it.isOuter ?: "",
                            it.outerUrl ?: "",
                            SpUtils.getInstance().getString("userAuth", "")!!,
                            (index).toString(),
                            supportBean.menuName ?: ""
                    ))
                    bean.contentList = list
                }
                newdata.add(bean)
            }
            multiTypeAdapter?.notifyDataSetChanged()
        }
    }

    override fun setUserInfo(userInfo: BaseBean<UserInfoBean>) {
        mAuth = userInfo.returns.allMap.idAuth
    }

    override fun onResume() {
        super.onResume()
        // The page name must match the one passed to onPageEnd in onPause.
        TCAgent.onPageStart(context, "享服务页")
    }

    override fun onPause() {
        super.onPause()
        // Uses the same page name as onResume, so each start event is paired with an end.
        TCAgent.onPageEnd(context, "享服务页")
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        // Cleared after the presenter is detached, so no cache write can come through a later
        // callback.
        mCache = null
    }

}
