/*
 * Pager adapter over a list of fragments, with optional page titles for tabs. The three-argument
 * constructor goes through setFragments, which removes the fragments held so far from the
 * FragmentManager, swaps in the new list and refreshes the pager.
 */
package com.normezo.tianan.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class BaseFragmentAdapter : FragmentPagerAdapter {
    private var fragmentList:List<Fragment>? = ArrayList()
    private var mTitles:List<String>?=null
    constructor(fm: FragmentManager, fragmentList: List<Fragment>) : super(fm) {
        this.fragmentList=fragmentList
    }
    constructor(fm: FragmentManager, fragmentList: List<Fragment>,mTitles: List<String>) : super(fm) {
        this.mTitles = mTitles
        setFragments(fm,fragmentList,mTitles)
    }

    /**
     * 相当于重置adapter
     * @param fragments
     */
    private fun setFragments(fm: FragmentManager, fragments: List<Fragment>,mTitles: List<String>) {
        mTitles.let { this.mTitles= it }
        // 移除之前的所有fragment
        if (this.fragmentList != null) {
            val ft = fm.beginTransaction()
            this.fragmentList?.let {
                for (f in it) {
                    ft.remove(f)
                }
            }
            ft?.commitAllowingStateLoss()
            fm.executePendingTransactions()
        }
        this.fragmentList=fragments
        notifyDataSetChanged()
    }
    override fun getPageTitle(position: Int): CharSequence? {
        // Without titles every page title is ""; with titles, the list must be at least as long as
        // the fragment list or indexing throws.
        return if (mTitles != null) mTitles!![position] else ""
    }
    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        return fragmentList!!.size
    }
}
