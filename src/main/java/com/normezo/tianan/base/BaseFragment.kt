package com.normezo.tianan.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.classic.common.MultipleStatusView

/**
 * Subclasses supply the layout and two hooks. Once the layout's view exists, initView runs and
 * then lazyLoad, so the Kotlin synthetic views are usable in both. Tabs are switched with
 * show/hide and nothing else loads them the first time; pager children that reload when they
 * become visible do that themselves from setUserVisibleHint.
 */
abstract class BaseFragment : Fragment() {

    /** The screen's loading/content switcher, when the subclass has one. */
    var mLayoutStatusView: MultipleStatusView? = null

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun lazyLoad()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        lazyLoad()
    }
}
