package com.normezo.tianan.ui.activity

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.RegulaAreaBean
import com.normezo.tianan.mvp.model.CommonModel
import com.normezo.tianan.utils.getLocationOption
import kotlinx.android.synthetic.main.activity_baidu_map.*

/**
 * The map screen. There is no map SDK, so the map is the text view tvMap describing the place.
 * Extras: mapTitle; TYPE 1 = one given point (LAT latitude, LOG longitude, CITY address or "");
 * TYPE 2 = the violation hotspots around the user's location.
 */
class BaiduMapActivity : BaseActivity() {
    private val model by lazy { CommonModel() }

    override fun layoutId(): Int = R.layout.activity_baidu_map

    override fun initData() {
    }

    override fun initView() {
        back.setOnClickListener {
            finish()
        }
        tvTitle.text = intent.getStringExtra("mapTitle")
    }

    override fun start() {
        if (intent.getIntExtra("TYPE", 1) == 2) {
            showHotspots()
        } else {
            val city = intent.getStringExtra("CITY")
            val place = "纬度: ${intent.getStringExtra("LAT") ?: ""}\n经度: ${intent.getStringExtra("LOG") ?: ""}"
            tvMap.text = if (city.isNullOrEmpty()) place else "$city\n$place"
        }
    }

    /**
     * Locates the user, then lists the hotspots that the server gives for that point.
     */
    private fun showHotspots() {
        tvMap.text = "正在定位…"
        val locationClient = LocationClient(this)
        locationClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                locationClient.stop()
                model.requestRegulaArea(location.latitude.toString(), location.longitude.toString())
                    .subscribe(object : BaseObserver<RegulaAreaBean>(mCompositeDisposable) {
                        override fun onSuccees(t: BaseBean<RegulaAreaBean>) {
                            val list = t.returns?.regulaArea?.list ?: emptyList()
                            tvMap.text = if (list.isEmpty()) "附近暂无违章高发地" else list.joinToString("\n\n") {
                                "${it.title}\n${it.address}\n违章次数: ${it.num}"
                            }
                        }

                        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                            tvMap.text = "违章高发地获取失败"
                        }
                    })
            }
        })
        locationClient.setLocOption(getLocationOption())
        locationClient.start()
    }
}
