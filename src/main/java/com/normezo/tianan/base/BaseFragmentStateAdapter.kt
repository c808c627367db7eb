package com.normezo.tianan.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

/**
 * Pages and titles are the caller's lists, kept by reference: a caller that refills them and calls
 * notifyDataSetChanged gets the new pages, because every page is reported as changed.
 */
class BaseFragmentStateAdapter(fm: FragmentManager, private val fragments: List<Fragment>, private val titles: List<String>) :
    FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
