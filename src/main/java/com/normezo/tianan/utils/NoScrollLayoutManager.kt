package com.normezo.tianan.utils

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * A vertical list that does not scroll by itself, for a list inside a scrolling page.
 */
class NoScrollLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean = false
}
