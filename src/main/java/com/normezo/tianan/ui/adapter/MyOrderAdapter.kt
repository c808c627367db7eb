/*
 * Binds EntityNoCar orders for an order list. isCar chooses the label set and icon for the whole
 * list. orderStatus is read twice, once for the status colour and once for the label text and
 * button visibility. The cancel and pay labels post an OrderEvent with the order number to the
 * default EventBus.
 */
package com.normezo.tianan.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.normezo.tianan.R
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.base.recyclerview.adapter.CommonAdapter
import com.normezo.tianan.bean.EntityNoCar
import com.normezo.tianan.bean.event.OrderEvent

import org.greenrobot.eventbus.EventBus

import java.util.ArrayList

class MyOrderAdapter(context: Context, mData: ArrayList<EntityNoCar>, layout: Int, var isCar: String) :
    CommonAdapter<EntityNoCar>(context, mData, layout) {
    override fun bindData(holder: ViewHolder, data: EntityNoCar, position: Int) {

        // Only "0" takes this branch, and only this branch writes tvOrderName; a null
        // commodityName is shown as empty text.
        if (isCar == "0") {
            holder.setText(R.id.tv1, "被保人：")
            holder.setText(R.id.tv2, "订单时间：")
            holder.getView<ImageView>(R.id.iv).setImageResource(R.drawable.ic_order_no_car)
            holder.setText(R.id.tvOrderName, data.commodityName ?: "")
        } else {
            holder.setText(R.id.tv1, "投保车辆：")
            holder.setText(R.id.tv2, "订单时间：")
            holder.getView<ImageView>(R.id.iv).setImageResource(R.drawable.ic_order)
        }

        // This colour grouping is separate from the text mapping below. For example, "03" gets the
        // same colour as "09" but its own label, while "08" shares the colour of "01", "02" and
        // unknown statuses.
        when(data.orderStatus){
            "09","03" -> {
                holder.getView<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#0D7CFF"))
            }
            else->{
                holder.getView<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#FF4D4D"))
            }
        }
        // Only "01" and "04" show the cancel and pay buttons. An unlisted status, including null,
        // shows no label and no buttons, so a recycled view keeps nothing of the previous order.
        when(data.orderStatus){
            "08"->{
                holder.setText(R.id.tvOrderStatus, "待生效")
                hide(holder)
            }
            "09"->{
                holder.setText(R.id.tvOrderStatus, "保障中")
                hide(holder)
            }
            "01"->{
                holder.setText(R.id.tvOrderStatus, "待处理")
                show(holder)
            }
            "04"->{
                holder.setText(R.id.tvOrderStatus, "待处理")
                show(holder)
            }
            "02"->{
                holder.setText(R.id.tvOrderStatus, "订单失败")
                hide(holder)
            }
            "03"->{
                holder.setText(R.id.tvOrderStatus, "承保处理中")
                hide(holder)
            }
            else->{
                holder.setText(R.id.tvOrderStatus, "")
                hide(holder)
            }
        }
        // A null insured name or premium becomes empty text, so the money field reads just "¥"
        // when premium is missing.
        holder.setText(R.id.tvInsuredName, data.insuredName ?: "")
        data.startTime?.split(" ")
        data.endTime?.split(" ")
        holder.setText(R.id.tvDate,data.dateCreated.toString())
        holder.setText(R.id.tvMoney, "¥" + (data.premium ?: ""))
        holder.getView<TextView>(R.id.tvCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancel posts code "0" and pay posts "1" with this row's orderNo. The listener is
                // reattached on each bind, so a recycled row reports the order it currently shows.
                EventBus.getDefault().post(OrderEvent(data.orderNo,"0"))
            }
        })
        holder.getView<TextView>(R.id.tvPay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EventBus.getDefault().post(OrderEvent(data.orderNo,"1"))
            }
        })

    }

    /**
     * hide and show always toggle both buttons together, so no status shows only one of them.
     */
    private fun hide(holder: ViewHolder) {
        holder.getView<TextView>(R.id.tvCancel).visibility = View.GONE
        holder.getView<TextView>(R.id.tvPay).visibility = View.GONE
    }

    private fun show(holder: ViewHolder) {
        holder.getView<TextView>(R.id.tvCancel).visibility = View.VISIBLE
        holder.getView<TextView>(R.id.tvPay).visibility = View.VISIBLE
    }
}
