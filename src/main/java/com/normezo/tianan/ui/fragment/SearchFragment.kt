/*
 * Filters a city list in memory as the user types and hands the tapped city back to the hosting
 * activity. The host passes the full list through bindData and each query through bindQueryText. A
 * query that arrives before the list is held in mQueryText and applied once bindData has built the
 * adapter. The adapter's Filter scans mDatas, replaces the rows shown with the matches and toggles
 * a no-result label. Tapping a row returns RESULT_OK with the name, may save it, and finishes the
 * activity.
 */
package com.normezo.tianan.ui.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView

import com.normezo.tianan.R
import com.normezo.tianan.base.BaseFragment
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.base.recyclerview.adapter.CommonAdapter
import com.normezo.tianan.base.recyclerview.adapter.OnItemClickListener
import com.normezo.tianan.ui.adapter.CityEntity
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.closeSoftKeyBoard

import me.yokeyword.indexablerv.PinyinUtil

class SearchFragment : BaseFragment() {
    override fun lazyLoad() {

    }

    override fun getLayoutId(): Int = R.layout.fragment_search

    private var mQueryText: String? = null
    internal var mAdapter: SearchAdapter? = null
    internal var mDatas: ArrayList<CityEntity>? = null
    private var items: ArrayList<CityEntity>? = null

    fun bindData(data: ArrayList<CityEntity>) {
        mDatas = data;
        // The adapter starts from this empty list, so no rows show until a filter runs.
        items = ArrayList()
        activity?.let { mAdapter = SearchAdapter(it, items!!, R.layout.item_city) }
        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        // Replays a query that came in before the data; bindQueryText has already lowercased it.
        if (mQueryText != null) mAdapter!!.filter.filter(mQueryText)
    }

    /**
     * Before bindData, only the latest query is kept. After it, an empty query is ignored, so the
     * previous results stay on screen.
     */
    fun bindQueryText(newText: String) {
        if (mDatas == null) {
            mQueryText = newText.toLowerCase()
        } else if (!TextUtils.isEmpty(newText)) {
            mAdapter!!.filter.filter(newText.toLowerCase())
        }
    }

    override fun initView() {
        // With ?., no listener is registered if bindData has not yet created mAdapter.
        mAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(obj: Any?, position: Int) {
            }
        })
    }

    inner class SearchAdapter(context: Context, items: ArrayList<CityEntity>, layoutId: Int) :
        CommonAdapter<CityEntity>(context, items, layoutId), Filterable {


        override fun bindData(holder: ViewHolder, data: CityEntity?, position: Int) {
            val name = data!!.name
            holder.setText(R.id.tv_name, name)
            (holder.getView(R.id.llCity) as LinearLayout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var bundle = Bundle()
                    // The chosen city name goes back to the caller as the "location" extra; the
                    // home screen's picker (tag 0) also saves it in SpUtils under the same key.
                    bundle.putString("location", data.name)
                    var intent = Intent()
                    intent.putExtras(bundle)
                    activity?.setResult(Activity.RESULT_OK, intent)
                    // getIntExtra falls back to 0, so a caller that passes no locationTag also has
                    // the name saved.
                    if (activity?.intent?.getIntExtra("locationTag", 0) == 0) SpUtils.getInstance().putString("location", data.name)
                    activity?.finish()
                    // finish() does not destroy the activity at once, so it can still be reached
                    // here to close the keyboard.
                    activity!!.closeSoftKeyBoard()
                }

            })
        }


        override fun getFilter(): Filter {
            return object : Filter() {
                // Matches cities whose pinyin starts with the query or whose name contains it
                override fun performFiltering(constraint: CharSequence): FilterResults {
                    val resultList = ArrayList<CityEntity>()
                    // Reads the full list stored by bindData, which must have run before any
                    // filtering.
                    for (item in mDatas!!) {
                        val pinyin = PinyinUtil.getPingYin(item!!.name)
                        // Both tests are case-sensitive against the already-lowercased query. A
                        // city that passes both tests is still added only once.
                        if (pinyin.startsWith(constraint.toString()) || item.name.contains(constraint)) {
                            resultList.add(item)
                        }
                    }

                    val filterResults = FilterResults()
                    filterResults.count = resultList.size
                    filterResults.values = resultList
                    return filterResults
                }

                /**
                 * Clears the shown rows before adding the matches, so only the current matches
                 * appear. INVISIBLE hides the label but keeps its layout space.
                 */
                override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                    mData.clear()
                    mData.addAll(filterResults.values as ArrayList<CityEntity>)
                    if (mData.isEmpty()) view!!.findViewById<TextView>(R.id.tvNoResult).visibility =
                            View.VISIBLE else view!!.findViewById<TextView>(R.id.tvNoResult).visibility =
                            View.INVISIBLE
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
