/*
 * Shows service menus as a grid grouped under section titles, fetched through a presenter and kept
 * in a cache for offline display. initView registers one binder per item type, sets a four-column
 * grid, and wires pull-to-refresh and the retry button to presenter requests when a network is
 * present. The presenter answers through setData, which turns each Enjoy group into one title
 * followed by its numbered content items and passes a copy of that list to the adapter. lazyLoad
 * always requests data and, when offline, builds the same flat list from the cached groups.
 */
package com.normezo.tianan.ui.fragment

import android.support.v7.widget.GridLayoutManager
import com.tendcloud.tenddata.TCAgent
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseFragment
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.Enjoy
import com.normezo.tianan.bean.UserInfoBean
import com.normezo.tianan.bean.other.SupportContentBean
import com.normezo.tianan.bean.other.SupportTitleBean
import com.normezo.tianan.binder.SupportContentBinder
import com.normezo.tianan.binder.SupportTitleBinder
import com.normezo.tianan.mvp.contract.ProSupportContract
import com.normezo.tianan.mvp.presenter.ProSupportPresenter
import com.normezo.tianan.utils.ACache
import com.normezo.tianan.utils.NetStateUtils
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.StatusBarUtil
import com.normezo.tianan.utils.ToastUtil
import kotlinx.android.synthetic.main.fragment_pro_support.*
import me.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.register

class ProSupportFragmentNew : BaseFragment(), ProSupportContract.View {

    private var mCache: ACache? = null

    private val multiTypeAdapter by lazy { MultiTypeAdapter() }

    private val mPresenter by lazy { ProSupportPresenter() }

    /**
     * Flat list of title and content beans in display order; the span lookup indexes it by adapter
     * position, so it must match the items last given to the adapter.
     */
    private var mData: ArrayList<Any> = arrayListOf()

    private var mAuth: String? = null

    private var mProData: ArrayList<Enjoy>? = null

    private var spanSizeLookup: GridLayoutManager.SpanSizeLookup? = null

    /**
     * Attaching here means the presenter already has its view when lazyLoad or a refresh calls
     * getData; onDestroy detaches it.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pro_support
    }

    override fun initView() {
        mProData = arrayListOf()
        mCache = ACache.get(activity)
        //显示进度
        if (NetStateUtils.isNetworkConnected(context)) {
            // Offline, no loading page is shown here, leaving lazyLoad to show cached data or the
            // no-network page.
            multipleStatusView.showLoading()
        }

        multiTypeAdapter.run {
            register(SupportTitleBean::class, SupportTitleBinder())
            register(SupportContentBean::class, SupportContentBinder(context!!,activity?.supportFragmentManager!!))
        }

        // content items take one of four columns, everything else spans the full row
        spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Example: one group with three entries gives [title, item, item, item] with spans
                // 4, 1, 1, 1, so the title fills a row and the three items share the next row with
                // one column left empty.
                return when (mData[position]) {
                    is SupportContentBean -> 1
                    else -> 4
                }
            }
        }
        var manager = GridLayoutManager(context, 4)
        manager.spanSizeLookup = spanSizeLookup
        rvSupport.layoutManager = manager
        rvSupport.adapter = multiTypeAdapter

        //沉浸式状态栏
        activity?.let {
            StatusBarUtil.setPaddingSmart(it, toolbar)
        }


        // Offline, a refresh shows the no-network page instead of asking the presenter.
        mRefreshLayout.setOnRefreshListener({
            if (!NetStateUtils.isNetworkConnected(context)) {
                multipleStatusView.showNoNetwork()
            } else {
                mPresenter.getData()
            }
        })

        multipleStatusView.setOnRetryClickListener({
            if (!NetStateUtils.isNetworkConnected(context)) {
                ToastUtil().showToast(getString(R.string.no_net_content))
            } else {
                mPresenter.getData()
            }
        })

    }

    override fun lazyLoad() {
        //获取数据
        mPresenter.getData()
        if (!NetStateUtils.isNetworkConnected(context)) {
            //无网络状态下显示缓存的数据
            try {
                // The cached list is read only when isDue returns true, otherwise the no-network
                // page shows; any exception, such as a failed cast, is swallowed and leaves the
                // screen as it was.
                if (mCache!!.isDue("proSupport")) {
                    var temp = MyApplication.aCache?.getAsObject("proSupport") as ArrayList<Enjoy>
                    temp.forEach {
                        mData.add(SupportTitleBean(it.menuName ?: ""))
                        // Numbering restarts at zero for every group and is incremented before
                        // use, so the second entry of each group gets "2".
                        var index = 0
                        it.enjoyList.forEach { enjoy ->
                            index++
                            mData.add(SupportContentBean(enjoy.menuName ?: "", enjoy.imageUrl ?: "", enjoy.linkUrl ?: "", enjoy.isOuter ?: "", enjoy.outerUrl ?: "", SpUtils.getInstance().getString("userAuth", "")!!,index.toString(),it.menuName ?: ""))
                        }
                    }

                    multiTypeAdapter.setItems(mData.toList())
                    multiTypeAdapter.notifyDataSetChanged()
                } else {
                    multipleStatusView.showNoNetwork()
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun setUserInfo(userInfo: BaseBean<UserInfoBean>) {
        mAuth = userInfo.returns.allMap.idAuth
    }

    override fun showLoading() {

    }

    /**
     * The argument is not used; every call ends the refresh animation and shows the content page.
     */
    override fun dismissLoading(i: Int) {
        mRefreshLayout.finishRefresh()
        multipleStatusView.showContent()
    }

    override fun setData(data: ArrayList<Enjoy>) {
        // An empty result shows the empty page and keeps the earlier list, adapter items and
        // cache.
        if (data.isEmpty()) {
            multipleStatusView.showEmpty()
        } else {
            mData.clear()
            // The raw Enjoy groups are stored under "proSupport", the key that lazyLoad reads back
            // and casts to ArrayList<Enjoy>.
            mCache?.put("proSupport", data)
            data.forEach {
                mData.add(SupportTitleBean(it.menuName ?: ""))
                var index = 0
                it.enjoyList.forEach { enjoy ->
                    index++
                    mData.add(SupportContentBean(enjoy.menuName ?: "", enjoy.imageUrl ?: "", enjoy.linkUrl ?: "", enjoy.isOuter ?: "", enjoy.outerUrl ?: "", SpUtils.getInstance().getString("userAuth", "")!!,index.toString(),it.menuName ?: ""))
                }
            }

            multiTypeAdapter.setItems(mData.toList())
            multiTypeAdapter.notifyDataSetChanged()
        }

    }

    override fun onResume() {
        super.onResume()
        // The same page name is passed to onPageStart here and to onPageEnd in onPause, so each
        // visible period opens and closes under one name.
        TCAgent.onPageStart(context, "享服务页")
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(context, "享服务页")
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        mCache = null
    }

    companion object {
        fun getInstance(): ProSupportFragmentNew {
            return ProSupportFragmentNew()
        }
    }

}
