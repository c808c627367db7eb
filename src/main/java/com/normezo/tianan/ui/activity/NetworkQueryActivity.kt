/*
 * Lists service outlets near the user and lets them be searched. initData starts a Baidu location
 * request and builds the list adapter; the fix's city and coordinates go to the presenter, which
 * answers through setQueryData. Two lists back the screen: mFixedData keeps the last full result
 * and mDatas is what is shown, so typing filters through the adapter and an empty box restores the
 * full copy. A city picked in LocationActivity comes back through onActivityResult, which
 * re-queries that city.
 */
package com.normezo.tianan.ui.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.recyclerview.adapter.OnItemClickListener
import com.normezo.tianan.bean.RequestList
import com.normezo.tianan.mvp.contract.NetworkQueryContract
import com.normezo.tianan.mvp.presenter.NetworkQueryPresenter
import com.normezo.tianan.ui.adapter.NetWorkAdapter
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.utils.closeSoftKeyBoard
import com.normezo.tianan.utils.getLocationOption
import kotlinx.android.synthetic.main.activity_network_query.*

/**
 * 网点查询页
 */
class NetworkQueryActivity : BaseActivity(), NetworkQueryContract.View {
    private val mPresenter by lazy {
        NetworkQueryPresenter()
    }
    // Runs at construction, before any lifecycle callback, so the presenter already has its view
    // when initData can trigger a query.
    init {
        mPresenter.attachView(this)
    }
    private var mDatas: ArrayList<RequestList>? = null
    // Full copy of the last non-empty server result; it refills mDatas when the search box is
    // cleared.
    private var mFixedData: ArrayList<RequestList>? = null
    private var netWorkAdapter: NetWorkAdapter? = null
    // These stay null until a fix with a non-empty city arrives; while null, onActivityResult
    // sends empty strings instead.
    private var longitude: Double? = null//经度
    private var latitude: Double? = null//纬度

    override fun initData() {
        mDatas = ArrayList()
        mFixedData = ArrayList()

        //获取当前经纬度坐标
        val locClient = LocationClient(this)
        locClient.registerLocationListener(object :BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                // One fix is all the page asks for: the client stops, so it holds the page no longer.
                locClient.stop()
                val city = location.address.city
                // Without a city there is nothing to query, so the user is asked to turn on GPS or
                // pick a city by hand.
                if (city.isNullOrEmpty()){
                    ToastUtil().showToast("请打开gps重新定位或者手动选择城市进行查询")
                }else{
                    longitude = location.longitude
                    latitude = location.latitude

                    tvLocation.text = location.address.city
                    mPresenter.getQueryData(location.address.city, longitude.toString(), latitude.toString())
                }
            }
        })

        locClient.setLocOption(getLocationOption())
        locClient.start()
        netWorkAdapter = NetWorkAdapter(this, mDatas!!, R.layout.item_network_query)
        rvNetwork.layoutManager = LinearLayoutManager(this)
        rvNetwork.adapter = netWorkAdapter
    }

    override fun initView() {
        back.setOnClickListener {
            finish()
        }

        // Relies on initData having created the adapter; with a null adapter the ?. call would
        // register nothing.
        netWorkAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(obj:Any?, position: Int) {
                val requestList = obj as RequestList
                val intent = Intent(this@NetworkQueryActivity, BaiduMapActivity::class.java)//跳到百度地图页面
                intent.putExtra("TYPE", 1)
                intent.putExtra("CITY", requestList.address)
                intent.putExtra("LAT", requestList.latitude)
                intent.putExtra("LOG", requestList.longitude)
                intent.putExtra("mapTitle", "网点查询")
                startActivity(intent)

            }

        })

        // Both the search bar and the city label open LocationActivity with request code 1, which
        // onActivityResult handles.
        llSearch.setOnClickListener {
            val intent = Intent(this@NetworkQueryActivity, LocationActivity::class.java)
            intent.putExtra("locationTag", 1)
            intent.putExtra("location", "")
            startActivityForResult(intent, 1)
        }

        tvLocation.setOnClickListener {
            val intent = Intent(this@NetworkQueryActivity, LocationActivity::class.java)
            intent.putExtra("locationTag", 1)
            intent.putExtra("location", "")
            startActivityForResult(intent, 1)
        }

        // The keyboard is closed for every editor action, but only the search action is consumed;
        // other actions return false and fall through to default handling.
        editSearch.setOnEditorActionListener { v, actionId, event ->
            closeSoftKeyBoard(this@NetworkQueryActivity)
            //3 即 EditorInfo.IME_ACTION_SEARCH
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                closeSoftKeyBoard(this@NetworkQueryActivity)
                true
            } else false
        }

        editSearch.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Trimmed empty text restores the full result from mFixedData. Otherwise the
                // adapter's filter runs on the lower-cased query, so for example "  Abc " is
                // filtered as "abc".
                if (editSearch.text.trim().toString().isEmpty()){
                    mDatas?.clear()
                    mDatas?.addAll(mFixedData!!)
                    netWorkAdapter?.notifyDataSetChanged()
                }else if (mDatas != null)
                    netWorkAdapter!!.filter.filter(editSearch.text.trim().toString().toLowerCase())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun start() {}

    override fun layoutId() = R.layout.activity_network_query

    override fun showLoading() {
        multipleStatusView.showLoading()
    }

    override fun setQueryData(data: ArrayList<RequestList>) {
        mDatas?.clear()
        if (data.isEmpty()){//如果列表没数据，加载空页面
            multipleStatusView.showEmpty()
        }else{
            // A non-empty reply replaces both the restore copy and the shown list, so a later
            // empty search box brings this result back.
            mFixedData?.clear()
            mFixedData?.addAll(data)
            netWorkAdapter!!.setData(data)
            multipleStatusView.showContent()
            mDatas?.clear()
            mDatas?.addAll(data)
            netWorkAdapter?.notifyDataSetChanged()
        }
    }

    override fun dismissLoading(code:Int) {

    }

    //再onActivityResult方法中处理搜索界面回跳时的结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1){//1 为跳转搜索页时的请求码
            val bundle = data?.extras
            // Clearing the box first runs afterTextChanged, which refills the list from mFixedData
            // before the new city's query replaces it.
            editSearch.setText("")
            val location = bundle?.getString("location")
            // A null result Intent or a missing "location" leaves the city and the list unchanged,
            // though the search box has already been cleared.
            if (!location.isNullOrEmpty()){
                tvLocation.text = location
                //经纬度为空时传空字符串
                var longtude = ""
                var latitude = ""
                // The new city is queried with the coordinates of the last GPS fix, not of the
                // chosen city; before any fix, both are sent as empty strings.
                longtude = if (longitude != null) {
                    this.longitude?.toString() ?: ""
                } else ""

                latitude = if (this.latitude != null) {
                    this.latitude?.toString() ?: ""
                } else ""
                mPresenter.getQueryData(location!!, longtude, latitude)
            }
        }
    }

}
