/*
 * Shows the user's orders in three tabs (all, paid, unpaid) over a ViewPager, with a radio group
 * that switches every tab between car-insurance and non-car-insurance orders. The title and
 * fragment lists are index-aligned. Each fragment comes from MyOrderFragment.getInstance with a
 * per-tab first argument and a shared second argument of "0" or "1". Switching rebuilds the
 * fragment list in place, refreshes the adapter and tabs, then posts an OrderEvent naming the
 * mode.
 */
package com.normezo.tianan.ui.activity

import android.support.v4.app.Fragment
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.BaseFragmentStateAdapter
import com.normezo.tianan.bean.event.OrderEvent
import com.normezo.tianan.ui.fragment.MyOrderFragment
import kotlinx.android.synthetic.main.activity_my_order.*
import org.greenrobot.eventbus.EventBus

/**
 * 我的订单页
 */

class MyOrderActivity : BaseActivity() {

    private var mTabTitleList = ArrayList<String>()
    private val mFragmentList = ArrayList<Fragment>()
    private var isCar = false

    override fun initData() {
        mTabTitleList.add("全部")
        mTabTitleList.add("已支付")
        mTabTitleList.add("未支付")


        // The page starts in the "0" mode, which matches the rbNoCarInsurance branch below.
        mFragmentList.add(MyOrderFragment.getInstance("", "0"))
        mFragmentList.add(MyOrderFragment.getInstance("1", "0"))
        mFragmentList.add(MyOrderFragment.getInstance("0", "0"))
    }

    override fun initView() {
        // With three pages, a limit of 3 keeps every tab's fragment alive instead of recreating it
        // on each swipe.
        mViewPager.offscreenPageLimit = 3
        val baseFragmentAdapter = BaseFragmentStateAdapter(supportFragmentManager, mFragmentList, mTabTitleList)
        mViewPager.adapter = baseFragmentAdapter
        mTabLayout.setupWithViewPager(mViewPager)

        back.setOnClickListener {
            finish()
        }

        rg.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.rbCarInsurance ->{
                    mFragmentList.clear()
                    mFragmentList.add(MyOrderFragment.getInstance("", "1"))
                    mFragmentList.add(MyOrderFragment.getInstance("1", "1"))
                    mFragmentList.add(MyOrderFragment.getInstance("0", "1"))

                    baseFragmentAdapter.notifyDataSetChanged()
                    // Called again so the TabLayout rebuilds its tabs from the adapter after the
                    // data change.
                    mTabLayout.setupWithViewPager(mViewPager)
                    //发布通知，显示车险数据
                    EventBus.getDefault().post(OrderEvent("", "carShow"))
                }
                R.id.rbNoCarInsurance -> {
                    mFragmentList.clear()
                    mFragmentList.add(MyOrderFragment.getInstance("", "0"))
                    mFragmentList.add(MyOrderFragment.getInstance("1", "0"))
                    mFragmentList.add(MyOrderFragment.getInstance("0", "0"))

                    baseFragmentAdapter.notifyDataSetChanged()

                    mTabLayout.setupWithViewPager(mViewPager)
                    //发布通知，隐藏车险数据
                    EventBus.getDefault().post(OrderEvent("", "carHide"))
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_my_order
    }

    override fun start() {}
}
