/*
 * Supplies one header section for an indexable list whose content is a single row holding a
 * three-column grid of cities built from mData.
 */
package com.normezo.tianan.ui.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.normezo.tianan.R

import me.yokeyword.indexablerv.IndexableHeaderAdapter

/**
 * Header block for the indexable city list. headerItems is the header's item list passed to the base class,
 * while mData and mTag feed the inner grid.
 */
class CityHotAdapter(context: Context, inx :String, inxTitle :String, headerItems : List<CityEntity>, mData: List<CityEntity>, mTag :Int)
    : IndexableHeaderAdapter<CityEntity>(inx, inxTitle, headerItems)  {
    private var mContext: Context
    private var mInflater: LayoutInflater?
    private var mData: List<CityEntity>
    /**
     * Read at each bind, so a new value takes effect the next time the row is bound.
     */
    var mTag: Int
    init {
        mContext = context
        this.mData = mData
        mInflater = LayoutInflater.from(mContext)
        this.mTag = mTag
    }
    private class IndexVH(view: View): RecyclerView.ViewHolder(view) {
        internal var rv = view.findViewById<RecyclerView>(R.id.rv)
    }

    override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // Inflated without attaching, so the parent's layout params apply; mInflater is assigned
        // from LayoutInflater.from in init, so the !! holds.
        return IndexVH(mInflater?.inflate(R.layout.item_city_hot, parent, false)!!)
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, entity: CityEntity?) {
        val vh = holder as IndexVH
        // Each bind creates a fresh grid manager and ItemHotCityAdapter. The cities come from
        // mData, not from entity.
        vh.rv.layoutManager = GridLayoutManager(mContext, 3)
        vh.rv.adapter = ItemHotCityAdapter(mContext, mData, mTag)
    }

    override fun getItemViewType(): Int {
        // The same type 1 is reported for every content row of this header.
        return 1
    }
}
