/*
 * Shows a pager of menu tabs. Their menu comes from WheelPresenter or, when there is no network,
 * from the application cache. Whenever a menu arrives, must-show entries come first and selected
 * entries follow. Each entry becomes an ItemWheelFragment keyed by its secondCode. Titles are
 * added in the same order, so tab and page indexes match. The selection id is kept in SpUtils.
 * After TabSelectActivity returns result 101 for request 111, the id is saved and the menu is
 * fetched again. Page start and end and tab reselection are reported to TCAgent.
 */
package com.normezo.tianan.ui.fragment

import android.content.Intent
import android.os.Parcelable
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import com.tendcloud.tenddata.TCAgent
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseFragment
import com.normezo.tianan.base.BaseFragmentStateAdapter
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.bean.All
import com.normezo.tianan.bean.MENU
import com.normezo.tianan.bean.UserSelectMenuBean
import com.normezo.tianan.mvp.contract.WheelContract
import com.normezo.tianan.mvp.presenter.WheelPresenter
import com.normezo.tianan.ui.activity.TabSelectActivity
import com.normezo.tianan.utils.NetStateUtils
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.StatusBarUtil
import com.normezo.tianan.utils.ToastUtil
import kotlinx.android.synthetic.main.fragment_wheel.*

class WheelFragment : BaseFragment(), WheelContract.View {

    companion object {
        fun getInstance(): WheelFragment {
            return WheelFragment()
        }
    }

    private var adapter: BaseFragmentStateAdapter? = null
    private var userSelectMenuBean: UserSelectMenuBean? = null

    private val mPresenter by lazy { WheelPresenter() }

    init {
        // Attaching in init ties the presenter to the fragment from construction, before any view
        // exists; onDestroy detaches it.
        mPresenter.attachView(this)
    }

    // The title and fragment lists back the adapter and are cleared and refilled together on every
    // rebuild, so title i always names fragment i.
    private var mTempTabTitleList: ArrayList<String> = ArrayList()
    private var mTempFragmentList: ArrayList<Fragment> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_wheel
    }

    // Filled when the select tag is clicked, with must-show, selected and unselected menus in that
    // order.
    private var mTabTitleList: ArrayList<MENU> = ArrayList()

    private var selectedList: ArrayList<MENU> = ArrayList()
    private var unselectedList: ArrayList<MENU> = ArrayList()
    private var mustShowList: ArrayList<MENU> = ArrayList()
    var userSelectId = ""

    override fun setTabData(tab: ArrayList<All>) {}

    override fun setUserSelectTabData(tab: UserSelectMenuBean) {
            userSelectMenuBean = tab
            // An empty mustShowList makes the whole payload ignored: nothing is cached and the
            // current tabs stay. Example: must-show [A] and selected [B, C] give titles A, B, C
            // and three pages built from their secondCodes.
            if (tab.mustShowList.size != 0) {
                // Cached so that lazyLoad can rebuild the same tabs offline.
                MyApplication.aCache?.put("wheelMenu", tab)
                selectedList = tab.selectedList
                unselectedList = tab.unselectedList
                mustShowList = tab.mustShowList
                mTempTabTitleList.clear()
                mTempFragmentList.clear()
                tab.mustShowList.mapTo(mTempTabTitleList) { it.menuName }
                tab.selectedList.mapTo(mTempTabTitleList) { it.menuName }
                for (i in 0 until tab.mustShowList.size) {
                    mTempFragmentList.add(ItemWheelFragment.getInstance(tab.mustShowList[i].secondCode))
                }
                for (i in 0 until tab.selectedList.size) {
                    mTempFragmentList.add(ItemWheelFragment.getInstance(tab.selectedList[i].secondCode))
                }

                // A fresh adapter replaces the old pages, and setupWithViewPager then rebuilds the
                // tabs from that adapter's titles.
                adapter= BaseFragmentStateAdapter(childFragmentManager, mTempFragmentList, mTempTabTitleList)
                mViewPager.adapter =adapter
                mTabLayout.setupWithViewPager(mViewPager)
            }
    }


    override fun dismissLoading(code: Int) {
        // The code argument is not checked; every call shows the content view.
        multipleStatusView.showContent()
    }

    override fun showLoading() {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        TCAgent.onPageStart(context,"发现页")
    }

    override fun onPause() {
        super.onPause()
        TCAgent.onPageEnd(context,"发现页")
    }

    override fun initView() {
        // Falls back to an empty string when nothing is stored; this id is what every fetch sends
        // to the presenter.
        userSelectId = SpUtils.getInstance().getString("userSelectId")?:""


        // Offline, only a toast appears and the loading view is not shown.
        if (!NetStateUtils.isNetworkConnected(context)){
            ToastUtil().showToast(getString(R.string.no_net_content))
        }else{
            multipleStatusView.showLoading()
        }

        activity?.let { StatusBarUtil.setPaddingSmart(it, toolbar) }
        // A retry refetches only when connected; otherwise it repeats the no-network toast.
        multipleStatusView.setOnRetryClickListener {
            if (!NetStateUtils.isNetworkConnected(context)){
                ToastUtil().showToast(getString(R.string.no_net_content))
            }else{
                mPresenter.getUserTabContentData(userSelectId)
            }
        }


        select_wheel_tag.setOnClickListener {
            val intnet = Intent(context, TabSelectActivity::class.java)

            val userGuanzhu = ArrayList<String>()
            SpUtils.getInstance().getWheelArrayList("wheelTabList")

            mTabTitleList.addAll(mustShowList)
            mTabTitleList.addAll(selectedList)
            mTabTitleList.addAll(unselectedList)
            // Passes the current menu bean, which is null until a menu has arrived, under the key
            // TabSelectActivity reads.
            intnet.putExtra("userSelectMenuBean", userSelectMenuBean as Parcelable?)
            // Request code 111 is the one onActivityResult checks for.
            startActivityForResult(intnet, 111)
        }

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Only a reselection is reported, with the tab's position and text; first
                // selections send nothing.
                TCAgent.onEvent(context,"发现-点击栏目",null,mapOf(Pair("_td_position_number",tab?.position),Pair("_td_label_name",tab?.text)))
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both codes must match. data!! assumes the activity always sets a result intent when it
        // returns 101.
        if (resultCode == 101 && requestCode == 111) {
            userSelectId = data!!.getStringExtra("userSelectId")
            SpUtils.getInstance().putString("userSelectId", userSelectId)
            mPresenter.getUserTabContentData(userSelectId)
        }
    }


    override fun lazyLoad() {

        // The fetch is requested whatever the network state, so offline the cached tabs below may
        // also be built.
        mPresenter.getUserTabContentData(userSelectId)

        // Any exception in the cached path, such as a null cache or a cached object of another
        // type, is caught and shows the no-network view, leaving the tabs as they were.
        try {
            // Without a network, build the tabs from the cached menu
            if (!NetStateUtils.isNetworkConnected(context)){
                val aCache = MyApplication.aCache
                // Cached tabs are built only when isDue reports true for the menu key; otherwise
                // the no-network view is shown.
                if (aCache!!.isDue("wheelMenu")){
                    // A cached object of another type throws here and falls into the catch below.
                    userSelectMenuBean = MyApplication.aCache?.getAsObject("wheelMenu") as (UserSelectMenuBean)
                    if (userSelectMenuBean!!.mustShowList.isNotEmpty()){
                        selectedList = userSelectMenuBean!!.selectedList
                        unselectedList = userSelectMenuBean!!.unselectedList
                        mustShowList = userSelectMenuBean!!.mustShowList
                        mTempTabTitleList.clear()
                        mTempFragmentList.clear()
                        userSelectMenuBean!!.mustShowList.mapTo(mTempTabTitleList) { it.menuName }
                        userSelectMenuBean!!.selectedList.mapTo(mTempTabTitleList) { it.menuName }
                        for (i in 0 until userSelectMenuBean!!.mustShowList.size) {
                            mTempFragmentList.add(ItemWheelFragment.getInstance(userSelectMenuBean!!.mustShowList[i].secondCode))
                        }
                        for (i in 0 until userSelectMenuBean!!.selectedList.size) {
                            mTempFragmentList.add(ItemWheelFragment.getInstance(userSelectMenuBean!!.selectedList[i].secondCode))
                        }
                        // This path sets the page limit to the tab count, keeping every page
                        // alive, while the online path keeps the pager's default.
                        mViewPager.offscreenPageLimit = mTempTabTitleList.size
                        adapter= BaseFragmentStateAdapter(childFragmentManager, mTempFragmentList, mTempTabTitleList)
                        mViewPager.adapter =adapter
                        mTabLayout.setupWithViewPager(mViewPager)
                    }
                }else{
                    multipleStatusView.showNoNetwork()
                }
            }
        }catch (e:Exception){
            // Any failure while reading the cache leaves the existing tabs in place and shows only
            // the no-network view.
            multipleStatusView.showNoNetwork()
        }

    }
}
