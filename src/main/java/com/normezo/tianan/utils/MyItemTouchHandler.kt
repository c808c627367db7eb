package com.normezo.tianan.utils

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import com.normezo.tianan.ui.activity.TabSelectActivity
import com.normezo.tianan.ui.adapter.TouTiaoTwoMyAdapter

/**
 * Long-press and drag moves a column of the grid in any direction; there is no swipe. The fixed
 * columns (the first TabSelectActivity.mustCount) cannot be picked up.
 */
class MyItemTouchHandler(private val adapter: TouTiaoTwoMyAdapter) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (viewHolder.adapterPosition < TabSelectActivity.mustCount) return 0
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(dragFlags, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
