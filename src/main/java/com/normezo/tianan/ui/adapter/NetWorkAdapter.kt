/*
 * Binds RequestList rows as network entries with name, address, phone and distance, and supports
 * text filtering. setData supplies the list that the filter searches, and it must run before any
 * filtering, since the search dereferences that list with !!. Each filter run replaces the
 * adapter's shown rows with the matches and refreshes the list.
 */
package com.normezo.tianan.ui.adapter

import android.content.Context
import android.widget.Filter
import android.widget.Filterable

import com.normezo.tianan.R
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.base.recyclerview.adapter.CommonAdapter
import com.normezo.tianan.bean.RequestList

import java.util.ArrayList

class NetWorkAdapter(context: Context, data: ArrayList<RequestList>, id: Int) :
    CommonAdapter<RequestList>(context, data, id), Filterable {

    /**
     * Search source for the filter, kept apart from the displayed rows; it stays null until
     * setData is called.
     */
    private var filterData:ArrayList<RequestList>?=null

    fun setData(data: ArrayList<RequestList>){
        filterData=data
    }


    override fun getFilter(): Filter {
        return object :Filter(){
            /**
             * A row matches if its company name, address or seat machine contains the constraint,
             * ignoring case (the caller lowercases it). An empty constraint matches every row, and
             * a null one is searched as the text "null".
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterList=ArrayList<RequestList>()

                for(i in filterData!!){
                    if(i.companyName!!.contains(constraint.toString(), true)
                        ||i.address.toString().contains(constraint.toString(), true)
                        ||i.seatMachine.contains(constraint.toString(), true)){
                        filterList.add(i)
                    }
                }
                val results=FilterResults()
                results.count=filterList.size
                results.values=filterList
                return  results
            }
            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                // The shown rows are replaced wholesale by the matches, so filtering again with an
                // empty constraint restores every row from filterData.
                mData.clear()
                mData.addAll(results.values as ArrayList<RequestList>)
                notifyDataSetChanged()
            }
        }
    }

    override fun bindData(holder: ViewHolder, data: RequestList, position: Int) {

        try {
            holder.setText(R.id.itemTitle, data.networkName ?: "")
            holder.setText(R.id.tvAddress, data.address ?: "")
            holder.setText(R.id.tvPhone, data.seatMachine ?: "")
            // A distance of 1 or less shows an empty label. Above 1000 the value is shown in
            // kilometres, otherwise in metres, both with two decimals: 2500.0 becomes "2.50km" and
            // 850.0 becomes "850.00m".
            if(data.juli>1){
                when {
                    data.juli>1000 -> holder.setText(R.id.tvDistance, String.format("%.2f",(data.juli/1000))+"km")
                    data.juli<=1000 -> holder.setText(R.id.tvDistance, String.format("%.2f",(data.juli))+"m")
                }
            }
            else{
                holder.setText(R.id.tvDistance, "")
            }
        }
        catch (e:Exception){
            // a failed item binding is ignored
        }
    }
}
