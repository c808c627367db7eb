/*
 * Shows one tab's paged list of WheelEntity articles, where the tab is chosen by the "type"
 * argument that getInstance puts in the fragment's Bundle. Requests go through ItemWheelPresenter,
 * which answers with setTabContent for a fresh first page, setMoreContent for later pages and
 * dismissLoading to end the refresh and load-more animations. mTabData is the one list the adapter
 * reads: setTabContent clears and refills it, and setMoreContent appends to it. When offline,
 * lazyLoad shows a list cached under "wheel" plus the type instead. Tapping an item opens
 * WebActivity for that item's id and logs an analytics event.
 */
package com.normezo.tianan.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.classic.common.MultipleStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tendcloud.tenddata.TCAgent
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseFragment
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.base.recyclerview.adapter.OnItemClickListener
import com.normezo.tianan.bean.WheelEntity
import com.normezo.tianan.mvp.contract.ItemWheelContract
import com.normezo.tianan.mvp.presenter.ItemWheelPresenter
import com.normezo.tianan.ui.activity.web.WebActivity
import com.normezo.tianan.ui.adapter.WheelAdapter
import com.normezo.tianan.utils.NetStateUtils
import com.normezo.tianan.utils.ToastUtil

import kotlinx.android.synthetic.main.fragment_item_wheel.*

class ItemWheelFragment : BaseFragment(), ItemWheelContract.View {

    // Built in initView only when the fragment has an activity; while it is null, each mAdapter?.
    // call below is skipped.
    private var mAdapter: WheelAdapter? = null
    private val mTabData: ArrayList<WheelEntity> = arrayListOf()
    private val mPresenter: ItemWheelPresenter by lazy { ItemWheelPresenter() }
    // Read from the arguments on every access. It is an empty string when there are no arguments
    // or no "type" key.
    private val type: String get() = arguments?.getString("type") ?: ""

    // Runs at construction, before any view exists; initView attaches the same presenter again.
    init {
        mPresenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_item_wheel
    }

    override fun initView() {
        multipleStatusView.showLoading()
        mPresenter.attachView(this)
        // Load-more fires only once the list is taller than the screen.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        mAdapter = activity?.let { WheelAdapter(it, mTabData, R.layout.item_wheel) }
        mAdapter?.setHasStableIds(true)
        rvItemWheel.layoutManager = LinearLayoutManager(activity)
        rvItemWheel.adapter = mAdapter
        rvItemWheel.setHasFixedSize(true)
        // When offline, this shows the no-network state instead of requesting. When online, it
        // clears the no-more-data flag, which setMoreContent sets on an empty page, so paging
        // works again after a refresh.
        fun onRefresh() {
            if (!NetStateUtils.isNetworkConnected(context)) {
                ToastUtil().showToast(getString(R.string.no_net_content))
                multipleStatusView.showNoNetwork()
            } else {
                mRefreshLayout.setNoMoreData(false)
                mPresenter.getTabContent( type)
            }
        }
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                onRefresh()
            }
        })
        fun onLoadMore() {
            mPresenter.loadMoreData( type)
        }
        mRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                onLoadMore()
            }
        })
        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(item: Any?, position: Int) {
                // The cast throws if the adapter ever passes anything other than a WheelEntity.
                val bean = item as WheelEntity
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("urlH5", "https://insurer.example//tacapp/assets/carrim.html?id=${bean.id}")
                context!!.startActivity(intent)
                // The event label carries the tab type and the tapped article's title.
                TCAgent.onEvent(context, "发现-点击-文章区域", null, mapOf("_td_label_name" to type, "_td_article_name" to bean.circleTitle))
            }

        })
        // Uses the same network check as pull-to-refresh, but it does not reset the no-more-data
        // flag.
        multipleStatusView.setOnRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!NetStateUtils.isNetworkConnected(context)) {
                    ToastUtil().showToast(getString(R.string.no_net_content))
                    multipleStatusView.showNoNetwork()
                } else {
                    mPresenter.getTabContent( type)
                }
            }
        })
        // The first page is requested as soon as the views are set up, without a network check.
        mPresenter.getTabContent( type)


    }

    override fun lazyLoad() {

        try {
            if (!NetStateUtils.isNetworkConnected(context)) {
                // If aCache is null or the cached object is not an ArrayList<WheelEntity>, the
                // exception is caught below and the code falls back to a network request.
                val duetime = MyApplication.aCache!!.isDue("wheel" + type)
                if (duetime) {
                    multipleStatusView.showContent()

                    // This builds a separate adapter over the cached list instead of filling
                    // mTabData.
                    val mAdapter = MyApplication.aCache?.getAsObject("wheel" + type).let {
                        val aList = it as ArrayList<WheelEntity>
                        activity?.let { it1 -> WheelAdapter(it1, aList, R.layout.item_wheel) }
                    }
                    rvItemWheel.layoutManager = LinearLayoutManager(activity)
                    rvItemWheel.adapter = mAdapter

                } else {
                    multipleStatusView.showNoNetwork()
                }
            } else {
                mPresenter.getTabContent( type)
            }
        } catch (e: Exception) {
            mPresenter.getTabContent( type)
        }
    }

    companion object {
        fun getInstance(type: String): ItemWheelFragment {
            val fragment = ItemWheelFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            // The type is kept in the arguments, so a fragment the system recreates has it too.
            bundle.putString("type", type)
            return fragment

        }
    }

    // Both finish calls run, so whichever animation is active, refresh or load-more, is stopped.
    override fun dismissLoading(currentPage: Int) {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        multipleStatusView.showContent()
    }

    override fun showLoading() {

    }

    // Only type "1" is cached, so the offline fallback in lazyLoad finds data for that tab alone;
    // for example, with type "2" nothing is stored under "wheel2".
    override fun setTabContent(tabContent: ArrayList<WheelEntity>) {
        mTabData.clear()
        if (type == "1") {
            MyApplication.aCache?.put("wheel" + type, tabContent)
        }
        if (tabContent.isEmpty()) {
            // With an empty result, the header no longer pushes the empty view down while
            // refreshing.
            mRefreshLayout.setEnableHeaderTranslationContent(false)
            multipleStatusView.showEmpty()
        } else {
            mRefreshLayout.setEnableHeaderTranslationContent(true)
            multipleStatusView.showContent()
            mTabData.addAll(tabContent)
            mAdapter?.notifyDataSetChanged()
        }

    }

    // An empty page marks the end of the list, and load-more stays off until a refresh calls
    // setNoMoreData(false).
    override fun setMoreContent(tabContent: ArrayList<WheelEntity>) {
        if (tabContent.isEmpty()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            mTabData.addAll(tabContent)
            mAdapter?.notifyDataSetChanged()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // This covers an earlier failed or empty load by requesting the first page again whenever
        // the fragment resumes with no items.
        if (mTabData.size == 0) {
            mPresenter.getTabContent( type)
        }
    }


}
