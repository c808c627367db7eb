/*
 * Binds CxOrder rows for an order list. isCar picks the label set and icon for the whole list, and
 * ORDER_STATUS sets the status text and whether the cancel and pay labels appear. Those two labels
 * post an OrderEvent with the order number to the default EventBus.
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
import com.normezo.tianan.bean.CxOrder
import com.normezo.tianan.bean.event.OrderEvent

import org.greenrobot.eventbus.EventBus

import java.util.ArrayList

class MyCarOrderAdapter(context: Context, mData: ArrayList<CxOrder>, layout: Int, var isCar: String) :
    CommonAdapter<CxOrder>(context, mData, layout) {
    override fun bindData(holder: ViewHolder, data: CxOrder, position: Int) {

        // Only the exact string "0" selects the no-car labels and icon; any other value gets the
        // car variant.
        if (isCar == "0") {
            holder.setText(R.id.tv1, "被保人：")
            holder.setText(R.id.tv2, "订单时间：")
            holder.getView<ImageView>(R.id.iv).setImageResource(R.drawable.ic_order_no_car)
        } else {
            holder.setText(R.id.tv1, "投保车辆：")
            holder.setText(R.id.tv2, "订单时间：")
            holder.getView<ImageView>(R.id.iv).setImageResource(R.drawable.ic_order)
        }

        // Only "1" counts as paid and hides both buttons; every other status, null included, shows
        // as unpaid with the buttons visible. Each branch sets visibility, so a recycled row keeps
        // nothing of the previous order.
        when(data.ORDER_STATUS){

            "1"->{
                holder.getView<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#0D7CFF"))
                holder.setText(R.id.tvOrderStatus, "已支付")
                hide(holder)
            }
            else->{
                holder.getView<TextView>(R.id.tvOrderStatus).setTextColor(Color.parseColor("#FF4D4D"))
                holder.setText(R.id.tvOrderStatus, "未支付")
                show(holder)
            }
        }
        var plateNumber=data.PLATENO
        // A null or blank plate is replaced by a placeholder, so this slot is never empty.
        if(data.PLATENO.isNullOrBlank()){
            plateNumber="暂未上牌"
        }
        holder.setText(R.id.tvInsuredName, plateNumber)
        data.INSURE_DATE?.split(" ")
        data.UNDERWRITE_DATE?.split(" ")
        holder.setText(R.id.tvDate,data.INSERT_TIME.toString())
        holder.setText(R.id.tvMoney, "¥" + (data.PREMIUM ?: ""))
        //取消订单
        holder.getView<TextView>(R.id.tvCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Codes "2" and "3" differ from the "0" and "1" that MyOrderAdapter posts, so
                // events from the two adapters can be told apart.
                EventBus.getDefault().post(OrderEvent(data.ORDER_NO,"2"))
            }
        })
        //去支付
        holder.getView<TextView>(R.id.tvPay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EventBus.getDefault().post(OrderEvent(data.ORDER_NO,"3"))
            }
        })

    }

    private fun hide(holder: ViewHolder) {
        holder.getView<TextView>(R.id.tvCancel).visibility = View.GONE
        holder.getView<TextView>(R.id.tvPay).visibility = View.GONE
    }

    private fun show(holder: ViewHolder) {
        holder.getView<TextView>(R.id.tvCancel).visibility = View.VISIBLE
        holder.getView<TextView>(R.id.tvPay).visibility = View.VISIBLE
    }
}
