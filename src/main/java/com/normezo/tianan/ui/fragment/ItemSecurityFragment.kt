/*
 * Shows a refreshable, paged list of security products for one category type, which comes from the
 * fragment arguments. Data arrives from ItemSecurityPresenter through the contract view callbacks.
 * The presenter is attached at construction and detached in onDestroy. Loading starts in lazyLoad,
 * which setUserVisibleHint calls only after initView has set hint_flag. Pull-to-refresh and retry
 * request the first page, and load-more requests the next one. setSecurityProductData replaces the
 * shared mData list, setSecurityMoreProductData appends to it, and for type "0" the first page is
 * also cached under "baoZhang" so lazyLoad can show it offline.
 */
package com.normezo.tianan.ui.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.tendcloud.tenddata.TCAgent
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseFragment
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.base.recyclerview.adapter.OnItemClickListener
import com.normezo.tianan.bean.SecurityProductEntity
import com.normezo.tianan.mvp.contract.ItemSecurityContract
import com.normezo.tianan.mvp.presenter.ItemSecurityPresenter
import com.normezo.tianan.ui.adapter.ItemSecurityAdapter
import com.normezo.tianan.utils.NetStateUtils
import com.normezo.tianan.utils.RecyclerViewSpacesItemDecoration
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.utils.productToH5
import kotlinx.android.synthetic.main.fragment_item_security.*

class ItemSecurityFragment : BaseFragment(), ItemSecurityContract.View {

    // Although lazy, this is created at construction, because init touches it to attach this view.
    private val mPresenter: ItemSecurityPresenter by lazy { ItemSecurityPresenter() }
    // The adapter holds this same list by reference, so callbacks change it in place and then
    // notify; reassigning it would leave the adapter showing a stale list.
    private var mData = ArrayList<SecurityProductEntity>()

    // Read again on every access, and falls back to an empty string when there are no arguments or
    // no "type" key.
    private val type :String get() = arguments?.getString("type") ?: ""

    // Stays false until initView has bound the views, so setUserVisibleHint cannot reach lazyLoad
    // before the synthetic views exist.
    private var hint_flag=false

    // Null if first used while no activity is attached, which is why every use goes through ?.
    private val mAdapter: ItemSecurityAdapter? by lazy { activity?.let { ItemSecurityAdapter(it, mData, R.layout.item_security_content) } }

    companion object {
        /**
         * Stores the category in the arguments Bundle, where the type property reads it back.
         */
        fun getInstance(type: String): ItemSecurityFragment {
            val fragment = ItemSecurityFragment()
            fragment.arguments = Bundle()
            fragment.arguments!!.putString("type", type)
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_item_security
    }

    init {
        mPresenter.attachView(this)
    }

    override fun initView() {
        multipleStatusView.showLoading()
        // Must be set before the adapter is attached to the RecyclerView below.
        mAdapter?.setHasStableIds(true)
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        rvItemSecurity.layoutManager = GridLayoutManager(context, 1)
        rvItemSecurity.adapter = mAdapter
        rvItemSecurity.addItemDecoration(RecyclerViewSpacesItemDecoration(hashMapOf("top_decoration" to 50)))
        // When offline, this shows the no-network state instead of sending a request. When online,
        // it clears the no-more-data flag so load-more works again after an earlier end of paging.
        mRefreshLayout.setOnRefreshListener {
            if (!NetStateUtils.isNetworkConnected(context)) {
                ToastUtil().showToast(getString(R.string.no_net_content))
                multipleStatusView.showNoNetwork()
            } else {
                mRefreshLayout.setNoMoreData(false)
                mPresenter.getSecurityProductData(type)
            }
        }
        mRefreshLayout.setOnLoadMoreListener {
            mPresenter.getMoreData(type)
        }

        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(obj: Any?, position: Int) {
        // The adapter hands over the clicked item as Any?, so this cast throws if it is anything
        // else.
        val securityItem: SecurityProductEntity = obj as SecurityProductEntity
        TCAgent.onEvent(context, "保障-点击-产品区域", null, mapOf("_td_label_name" to securityItem.commodityCombinationType, "_td_product_name" to securityItem.commodityCombinationName))
        
                // Without a linkUrl, the page address is built from the product id; otherwise
                // linkUrl is opened as it is.
                if (securityItem.linkUrl.isNullOrEmpty()){
                    productToH5(context!!, "https://app.example//tacapp/#/notcar?id=" + securityItem.id)
                }else{
                    productToH5(context!!, securityItem.linkUrl.toString())
            }
            }
        })
        multipleStatusView.setOnRetryClickListener(mRetryClickListener)
        hint_flag=true
    }



    override fun setSecurityProductData(securityItem: ArrayList<SecurityProductEntity>) {
        // Only the type "0" list is cached, which matches the only offline path in lazyLoad.
        if (type=="0") {
            MyApplication.aCache?.put("baoZhang",securityItem)
        }
        mData.clear()
        if (securityItem.isEmpty()) {
            // While the list is empty, pulling the header does not move the empty view.
            mRefreshLayout.setEnableHeaderTranslationContent(false)
            multipleStatusView.showEmpty()
            mAdapter?.notifyDataSetChanged()
        } else {
            mRefreshLayout.setEnableHeaderTranslationContent(true)
            multipleStatusView.showContent()
            mData.addAll(securityItem)
            mAdapter?.notifyDataSetChanged()
        }


    }

    // An empty page ends paging, and load-more stays off until a refresh calls
    // setNoMoreData(false).
    override fun setSecurityMoreProductData(securityItem: ArrayList<SecurityProductEntity>) {
        if (securityItem.isEmpty()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            ToastUtil().showToast(getString(R.string.refresh_end))
            mData.addAll(securityItem)
            mAdapter?.notifyDataSetChanged()
        }

    }

    override fun lazyLoad() {
        try {
        if (!NetStateUtils.isNetworkConnected(context)) {
            // Offline, the cached list is shown only for type "0" when the cache check passes;
            // every other case shows the no-network state.
            if (MyApplication.aCache!!.isDue("baoZhang")&&type=="0") {
                multipleStatusView.showContent()
                val securityItem=MyApplication.aCache?.getAsObject("baoZhang")
                securityItem as ArrayList<SecurityProductEntity>
                mData.clear()
                mData.addAll(securityItem)
                mAdapter?.notifyDataSetChanged()
            } else {
                multipleStatusView.showNoNetwork()
            }
        } else {
                mPresenter.getSecurityProductData(type)

        }
        }catch (e : Exception){
            // Any exception in the block above, such as a failed cast of the cached object, falls
            // back to a network request.
            mPresenter.getSecurityProductData(type)
        }
    }

    override fun showLoading() {
    }

    // Runs after either request finishes. It stops both the refresh and load-more animations and
    // switches the status view to content.
    override fun dismissLoading(code: Int) {
        mRefreshLayout.finishLoadMore()
        mRefreshLayout.finishRefresh()
        multipleStatusView.showContent()
    }

    // Uses the same network check as the refresh listener, and is wired to the status view's retry
    // button in initView.
    private val mRetryClickListener = View.OnClickListener {
        if (!NetStateUtils.isNetworkConnected(context)) {
            ToastUtil().showToast(getString(R.string.no_net_content))
            multipleStatusView.showNoNetwork()
        } else {
                mPresenter.getSecurityProductData(type)
            }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser&&hint_flag) {
            // 视图初始化完成后，可见时才加载数据
            lazyLoad()
        }
    }
    // Releases the view that was attached in init.
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
