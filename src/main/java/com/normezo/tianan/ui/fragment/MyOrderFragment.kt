/*
 * Shows the user's orders in one of two lists: non-car orders fetched in pages from MyOrderModel,
 * or car orders fetched by the stored phone number. The isCar argument picks the list, and tapping
 * an item opens a WebActivity page for that order. Every load goes through lazyLoad, which is
 * called from onResume, from onHiddenChanged when the fragment is shown, and from
 * setUserVisibleHint once initView has run. OrderEvent posts handled on the main thread cancel
 * orders and reload, open detail pages, or swap which list is visible. All requests subscribe
 * through BaseObserver with the shared mCompositeDisposable, which onDestroy clears after
 * unregistering from EventBus.
 */
package com.normezo.tianan.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseFragment
import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.recyclerview.adapter.OnItemClickListener
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.CarOrderBean
import com.normezo.tianan.bean.CxOrder
import com.normezo.tianan.bean.EntityNoCar
import com.normezo.tianan.bean.MyOrderNoCarBean
import com.normezo.tianan.bean.event.OrderEvent
import com.normezo.tianan.mvp.model.MyOrderModel
import com.normezo.tianan.ui.activity.web.WebActivity
import com.normezo.tianan.ui.adapter.MyCarOrderAdapter
import com.normezo.tianan.ui.adapter.MyOrderAdapter
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.ToastUtil
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_my_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * type and isCar are read back from the arguments on each access, so the fragment keeps no copy of
 * them in its own fields.
 */
class MyOrderFragment : BaseFragment() {


    companion object {
        /**
         * type and isCar are kept in the arguments, so a fragment the system recreates has both.
         */
        fun getInstance(type: String, isCar: String): MyOrderFragment {
            val fragment = MyOrderFragment()
            fragment.arguments = Bundle()
            fragment.arguments!!.putString("type", type)
            fragment.arguments!!.putString("isCar", isCar)
            return fragment
        }
    }


    private val type: String get() = arguments?.getString("type") ?: ""

    /**
     * Both values are kept as strings and passed unchanged to requestMyOrderNoCar; pageNo is never
     * reassigned here, so every load asks for page "1".
     */
    private var pageSize = "10"
    private var pageNo = "1"
    /**
     * Set only at the end of initView, so setUserVisibleHint cannot start a load before the lists
     * and adapters exist.
     */
    private var isloadFalg = false
    /**
     * Backing list for mCarAdapter; it must be created before the lazy adapter is first read,
     * because the adapter's initializer dereferences it with !!.
     */
    private var mCarOrderData: ArrayList<CxOrder>? = null

    private val isCar: String get() = arguments?.getString("isCar") ?: ""


    override fun getLayoutId(): Int {
        return R.layout.fragment_my_order
    }

    /**
     * The order of steps matters: both lists are created before the adapter assignments below
     * trigger the lazy adapter initializers.
     */
    override fun initView() {
        mOrderData = ArrayList()
        mCarOrderData = ArrayList()
        rlMyOrder.layoutManager = LinearLayoutManager(context!!)
        rlMyCarOrder.layoutManager = LinearLayoutManager(context!!)

        rlMyOrder.adapter = mAdapter
        rlMyCarOrder.adapter = mCarAdapter
        isloadFalg = true


        // The clicked position indexes mOrderData, and that entry's orderNo becomes the id query
        // value of the page opened in WebActivity.
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(obj: Any?, position: Int) {
                var intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("urlH5", "https://h5.example//tacapp/#/morelist/nodetail?id=" + mOrderData!![position].orderNo)
                activity?.startActivity(intent)
            }
        })





        // Same as above for car orders, using ORDER_NO from mCarOrderData.
        mCarAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(obj: Any?, position: Int) {
                var intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("urlH5", "https://h5.example//tacapp/#/morelist/detail?id=" + mCarOrderData!![position].ORDER_NO)
                activity?.startActivity(intent)
            }


        })

    }

    /**
     * Dispatches on event.type; events reach this method only while setUserVisibleHint has the
     * fragment registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: OrderEvent) {
        if (event.type.equals("0")) {

            // Cancels the non-car order and, on success, reloads the first page with pageSize
            // recomputed from type.
            model.cancelMyOrderNoCar(event.orderNo)
                    .subscribe(object : BaseObserver<Any>(mCompositeDisposable) {
                        override fun onSuccees(t: BaseBean<Any>) {
                            multiple.showLoading()
                            // Same mapping as in lazyLoad; a type outside these cases keeps the
                            // current pageSize.
                            when (type) {
                                "" -> pageSize = "30"
                                "0" -> pageSize = "15"
                                "1" -> pageSize = "15"
                            }
                            ToastUtil().showToast(getString(R.string.delete_car_order))

                            model.requestMyOrderNoCar(pageNo, pageSize, type)
                                    .subscribe(object : BaseObserver<MyOrderNoCarBean>(mCompositeDisposable) {
                                        override fun onSuccees(t: BaseBean<MyOrderNoCarBean>) {
                                            // An empty page switches multiple to its empty view;
                                            // otherwise the rows are replaced and the content view
                                            // is shown.
                                            if (t.returns.pager.entities.isEmpty()) {
                                                multiple.showEmpty()
                                            } else {
                                                // clear then addAll keeps the same list object that
                                                // the click listener indexes.
                                                mOrderData?.clear()
                                                mOrderData?.addAll(t.returns.pager.entities)
                                                mAdapter.notifyDataSetChanged()

                                                multiple.showContent();
                                            }

                                        }

                                        // A failed reload drops the loading state set above by
                                        // returning to the content view.
                                        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                                            multiple.showContent();
                                        }

                                    })

                        }

                        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {

                        }

                    })

        } else if (event.type.equals("1")) {
            var intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("urlH5", "https://h5.example//tacapp/#/notcar/orderdetails?id=" + event.orderNo)
            activity?.startActivity(intent)
        } else if (event.type.equals("2")) {

            // On success the car list reloads through requestMyOrderCar; on failure only the
            // cancle_car_order toast is shown.
            model.requestCancleMyOrderCar(event.orderNo)
                    .subscribe(object : BaseObserver<Any>(mCompositeDisposable) {
                        override fun onSuccees(t: BaseBean<Any>) {
                            multiple.showLoading()
                            requestMyOrderCar()
                            ToastUtil().showToast(getString(R.string.delete_car_order))

                        }

                        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                            ToastUtil().showToast(getString(R.string.cancle_car_order))
                        }
                    })

        } else if (event.type.equals("3")) {
            var intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("urlH5", "https://h5.example//tacapp/#/carinsurance/confirmplan?id=" + event.orderNo)
            activity?.startActivity(intent)
        } else if (event.type.equals("carHide")) {
            // carHide and carShow only swap which RecyclerView is visible; neither one reloads
            // data.
            rlMyOrder.visibility = View.VISIBLE
            rlMyCarOrder.visibility = View.GONE
        } else if (event.type.equals("carShow")) {
            rlMyOrder.visibility = View.GONE
            rlMyCarOrder.visibility = View.VISIBLE

        }
    }


    /**
     * Requires a phone value in SpUtils; if it is null, the !! throws before any request is made.
     */
    fun requestMyOrderCar() {
        model.requestMyOrderCar(SpUtils.getInstance().getString("phone")!!, type)
                .subscribe(object : BaseObserver<CarOrderBean>(mCompositeDisposable) {
                    override fun onSuccees(t: BaseBean<CarOrderBean>) {
                        if (t.returns.cxOrderList.isEmpty()) {
                            multiple.showEmpty()
                        } else {
                            mCarOrderData?.clear()
                            mCarOrderData?.addAll(t.returns.cxOrderList)
                            mCarAdapter.notifyDataSetChanged()

                            multiple.showContent();
                        }
                    }


                    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                        multiple.showContent();
                    }

                })

    }

    /**
     * Reloads every time the fragment resumes, for example when returning from a WebActivity page.
     */
    override fun onResume() {
        super.onResume()
        lazyLoad()

    }

    /**
     * Covers show and hide fragment transactions, which do not call onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            lazyLoad()
        }
    }


    /**
     * isCar "0" selects the paged non-car request; any other value, including a missing argument,
     * loads car orders.
     */
    override fun lazyLoad() {
        multiple.showLoading()

        if (isCar.equals("0")) {
            // For example, type "0" gives "15", while a type outside these cases keeps the current
            // value, which starts at "10".
            when (type) {
                "" -> pageSize = "30"
                "0" -> pageSize = "15"
                "1" -> pageSize = "15"
            }


            model.requestMyOrderNoCar(pageNo, pageSize, type)
                    .subscribe(object : BaseObserver<MyOrderNoCarBean>(mCompositeDisposable) {
                        override fun onSuccees(t: BaseBean<MyOrderNoCarBean>) {
                            if (t.returns.pager.entities.isEmpty()) {
                                multiple.showEmpty()
                            } else {
                                mOrderData?.clear()
                                mOrderData?.addAll(t.returns.pager.entities)
                                mAdapter.notifyDataSetChanged()

                                multiple.showContent();
                            }

                        }

                        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                            multiple.showContent();
                        }

                    })
        } else {
            requestMyOrderCar()
        }

    }

    /**
     * A pager can send this hint before initView, so isloadFalg holds back lazyLoad until the
     * views exist.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isloadFalg && isVisibleToUser) {
            lazyLoad()

        }
        // Registration follows visibility, once: only the visible page handles an order event.
        if (!isVisibleToUser) {
            EventBus.getDefault().unregister(this)
        } else {
            // The isRegistered check is needed because EventBus throws if the same subscriber
            // registers twice.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
            // The catch lets this run when the hint arrives before the view is created and the
            // synthetic view lookups fail.
            try {
                if (isCar.equals("0")) {
                    rlMyOrder.visibility = View.VISIBLE
                    rlMyCarOrder.visibility = View.GONE
                } else {
                    rlMyOrder.visibility = View.GONE
                    rlMyCarOrder.visibility = View.VISIBLE

                }
            } catch (e: Exception) {
            }

        }

    }


    /**
     * Every BaseObserver here is given this container, so clearing it disposes all pending order
     * requests at once.
     */
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    val model: MyOrderModel by lazy {
        MyOrderModel()
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Disposing here keeps request callbacks from touching views after the fragment is
        // destroyed.
        mCompositeDisposable.clear()
    }

    /**
     * Stays null until initView, and mAdapter must not be read before then.
     */
    private var mOrderData: ArrayList<EntityNoCar>? = null
    /**
     * Built on first access in initView, from mOrderData and isCar, using the same item layout as
     * the car adapter.
     */
    val mAdapter: MyOrderAdapter by lazy {
        MyOrderAdapter(context!!, mOrderData!!, R.layout.item_my_order, isCar)
    }

    private val mCarAdapter: MyCarOrderAdapter by lazy {
        MyCarOrderAdapter(context!!, mCarOrderData!!, R.layout.item_my_order, isCar)
    }


}
