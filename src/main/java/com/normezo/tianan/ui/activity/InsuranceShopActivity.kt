/*
 * Shows an insurance shop as a two-column grid where title beans span the full row and content
 * beans take one column, each class drawn by its registered binder. initView sets up the grid,
 * spacing, adapter and back button, and start fills mData and gives the adapter a copy of it.
 */
package com.normezo.tianan.ui.activity

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.bean.other.ShopContentBean
import com.normezo.tianan.bean.other.ShopTitleBean
import com.normezo.tianan.binder.ShopContentBinder
import com.normezo.tianan.binder.ShopTitleBinder
import com.normezo.tianan.view.SpaceItemDecoration2
import me.drakeet.multitype.MultiTypeAdapter

class InsuranceShopActivity : BaseActivity() {


    /**
     * The span lookup reads this list by adapter position, so it must hold the same items in the
     * same order as the adapter.
     */
    private var mData = ArrayList<Any>()
    private val multiTypeAdapter by lazy {
        MultiTypeAdapter()
    }

    override fun layoutId() = R.layout.activity_insurance_shop

    override fun initData() {
        multiTypeAdapter.register(ShopTitleBean::class.java, ShopTitleBinder())
        multiTypeAdapter.register(ShopContentBean::class.java, ShopContentBinder())
    }

    override fun initView() {
        val gridLayoutManager = GridLayoutManager(this, 2)
        // Content items take one column, titles span the full row
        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With the list built in start, position 0 spans both columns, positions 1 and 2
                // share a row, and the single content at position 7 leaves its row's second column
                // empty.
                if (mData[position] is ShopContentBean)
                    return 1
                else
                    return 2

            }
        }
        gridLayoutManager.spanSizeLookup = spanSizeLookup
        findViewById<RecyclerView>(R.id.rvShop).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.rvShop).addItemDecoration(SpaceItemDecoration2(this))
        findViewById<RecyclerView>(R.id.rvShop).adapter = multiTypeAdapter
        findViewById<Button>(R.id.back).setOnClickListener { finish() }
    }

    override fun start() {

        mData.add(ShopTitleBean("健康险", 1))
        mData.add(ShopContentBean("健康险", "", "", "", "", ""))
        mData.add(ShopContentBean("健康险", "", "", "", "", ""))
        mData.add(ShopTitleBean("意外险", 0))
        mData.add(ShopContentBean("意外险", "", "", "", "", ""))
        mData.add(ShopContentBean("意外险", "", "", "", "", ""))
        mData.add(ShopTitleBean("家财险", 0))
        mData.add(ShopContentBean("家财险", "", "", "", "", ""))
        // toList gives the adapter a separate copy, so later changes to mData only reach the
        // adapter after this assignment is repeated.
        multiTypeAdapter.items = mData.toList()
        multiTypeAdapter.notifyDataSetChanged()
    }
}
