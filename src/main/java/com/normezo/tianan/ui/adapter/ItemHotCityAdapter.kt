/*
 * Lists city names to pick from. A tap hands the chosen name back to the calling screen as the
 * location extra with RESULT_OK and closes that screen. When mTag is 0, it also saves the name
 * through SpUtils under location.
 */
package com.normezo.tianan.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.normezo.tianan.R
import com.normezo.tianan.utils.SpUtils

class ItemHotCityAdapter(var context: Context, data: List<CityEntity>, var mTag: Int) : RecyclerView.Adapter<ItemHotCityAdapter.ContentVH>() {

    private val mInflater by lazy { LayoutInflater.from(context) }

    var mData: List<CityEntity> = data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentVH {
        val v = mInflater.inflate(R.layout.item_city_hot_t, parent, false)
        return ContentVH(v)
    }

    override fun getItemCount() = mData.size

    override fun onBindViewHolder(holder: ContentVH, position: Int) {
        // A null name shows as empty text.
        holder.tv.text = mData[position].name?:""
        holder.tv.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("location", mData[position].name)
            val intent = Intent()
            intent.putExtras(bundle)
            // context must be an Activity, or this cast throws when the row is tapped.
            val activity = context as Activity
            activity.setResult(Activity.RESULT_OK, intent)
            // Any other mTag value returns the result without saving it.
            if (mTag == 0) {
                SpUtils.getInstance().putString("location", mData[position].name)
            }
            activity.finish()
        }
    }

    inner class ContentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tv: TextView = itemView.findViewById(R.id.tv_name)
    }
}
