/*
 * Caches a row's child views in a SparseArray keyed by view id, so getView searches the row's view
 * tree only on the first request for an id; setText and setViewVisibility both go through that
 * cache.
 */
package com.normezo.tianan.base.recyclerview

import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View
import android.widget.TextView

/**
 * Finds the views of one row by id, once each.
 */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val mViews = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(viewId: Int): T {
        var view = mViews.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        // The cast is unchecked, so asking for the wrong view type fails where the caller uses the
        // result, not here.
        return view as T
    }

    fun setText(viewId: Int, text: CharSequence?) {
        getView<TextView>(viewId).text = text
    }

    fun setViewVisibility(viewId: Int, visibility: Int) {
        getView<View>(viewId).visibility = visibility
    }
}
