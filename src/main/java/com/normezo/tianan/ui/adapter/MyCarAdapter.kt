/*
 * Binds a list of Vehicle rows. Each row shows the licence plate, and its edit label opens
 * AlterCarActivity for that vehicle. The class extends CommonAdapter and supplies only the per-row
 * binding.
 */
package com.normezo.tianan.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.normezo.tianan.R
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.base.recyclerview.adapter.CommonAdapter
import com.normezo.tianan.bean.Vehicle
import com.normezo.tianan.ui.activity.AlterCarActivity

import java.util.ArrayList

/**
 * Each row shows the car's plate and offers an edit action for that car.
 */
class MyCarAdapter(context: Context, mData: ArrayList<Vehicle>, layout: Int) :
    CommonAdapter<Vehicle>(context, mData, layout) {
    override fun bindData(holder: ViewHolder, data: Vehicle, position: Int) {
        holder.setText(R.id.tvCarPlate, data.licensePlateNumber)
        holder.getView<TextView>(R.id.tvAlter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The id is sent as a String extra under the key "id", so the receiving screen has
                // to read it as a string, not as a number.
                context.startActivity(Intent(context,AlterCarActivity::class.java).putExtra("id", data.id.toString()))
            }
        })
    }
}
