/*
 * Lets the user pick a city from an indexed list, from a search over that list, or from a device
 * location fix, and returns it to the caller as the "location" extra with RESULT_OK. initData
 * fills the list from a bundled string array or, when the "locationTag" extra is 1, from a network
 * call. initView then wires item clicks, the hot-city header and search, and relies on the adapter
 * that initData created, so initData must run first. A location tap asks for runtime permission
 * before starting a Baidu LocationClient. When the tag is 0, the chosen city is also stored
 * through SpUtils.
 */
package com.normezo.tianan.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.bean.AllNetCity
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.mvp.model.CommonModel
import com.normezo.tianan.ui.adapter.CityAdapter
import com.normezo.tianan.ui.adapter.CityEntity
import com.normezo.tianan.ui.adapter.CityHotAdapter
import com.normezo.tianan.ui.fragment.SearchFragment
import com.normezo.tianan.utils.closeSoftKeyBoard
import com.normezo.tianan.utils.getLocationOption
import com.normezo.tianan.utils.RuntimeRationale
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.ToastUtil
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Setting

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_location.*

import me.yokeyword.indexablerv.IndexableAdapter

/**
 * desc:   定位选择城市
 */
class LocationActivity : BaseActivity() {
    override fun start() {

    }

    /**
     * Hides the keyboard before teardown, then clears the shared disposable container so any
     * subscription held in it is disposed with the screen.
     */
    override fun onDestroy() {
        //强制隐藏键盘
        closeSoftKeyBoard(this)
        super.onDestroy()
        compositeDisposable.clear()
    }

    private var mSearchFragment: SearchFragment? = null
    private var adapter: CityAdapter? = null
    private var mCityData: ArrayList<CityEntity>? = null//城市列表，用于查询结果显示
    private var isLocated = false
    override fun layoutId(): Int {
        return R.layout.activity_location
    }

    /**
     * Read once in initData with a default of 0, and used later to choose the data source, whether
     * picks are saved, and what the header adapter receives.
     */
    private var locationTag: Int? = null

    override fun initData() {
        mCityData = ArrayList<CityEntity>()
        tvLocation.text = intent.getStringExtra("location")

        // Registers the city lexicon with the Pinyin converter before the adapter is given any
        // city names to index.
        Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(this)))
        mSearchFragment = supportFragmentManager.findFragmentById(R.id.searchFragment) as SearchFragment

        indexLayout.setLayoutManager(LinearLayoutManager(this))
        indexLayout.setCompareMode(2)
        indexLayout.setOverlayStyle_Center()
        adapter = CityAdapter(this)
        indexLayout.setAdapter(adapter)

        locationTag = intent.getIntExtra("locationTag", 0)
        // Any tag other than 1, including the default 0, uses the bundled list.
        if (locationTag == null || locationTag != 1) {
            adapter!!.setDatas(initDatas(), IndexableAdapter.IndexCallback<CityEntity> {
                // The search fragment gets its own list, built by a second read of the string
                // array, once indexing is done.
                mSearchFragment?.bindData(initDatas() as ArrayList<CityEntity>)
            })
        } else {
            //locationTag 为 1 时从网络加载城市列表
            multipleStatusView.showLoading()
            model.getNetCity()
                    .subscribe(object : BaseObserver<AllNetCity>(compositeDisposable) {
                        @SuppressLint("CheckResult")
                        override fun onSuccees(t: BaseBean<AllNetCity>) {

                            if (t.returns.city.size > 0) {
                                for (i in 0 until t.returns.city.size) {
                                    mCityData!!.add(CityEntity(t.returns.city[i].cityName))
                                }
                            }
                            // On success every returned city name becomes one entry in mCityData,
                            // and the search fragment is bound to that same list.
                            adapter!!.setDatas(mCityData, IndexableAdapter.IndexCallback<CityEntity> {
                                mSearchFragment?.bindData(mCityData!!)
                            })
                            multipleStatusView.showContent()
                        }

                        // On failure the loading view is dropped and the list stays empty; nothing
                        // is retried.
                        override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                            multipleStatusView.showContent()
                        }
                    })
        }
    }

    override fun initView() {
        // A pick returns only the name; for example, with tag 0, choosing an entry named X stores
        // X under "location" and closes the screen, while tag 1 returns X without storing it.
        adapter!!.setOnItemContentClickListener { _, _, _, entity ->
            val bundle = Bundle()
            bundle.putString("location", entity.name)
            val intent = Intent()
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            if (locationTag != null && locationTag == 0) {
                SpUtils.getInstance().putString("location", entity.name)
            }
            finish()
        }
        // The header shows the fixed hot cities under the index letter "热", with a one-entry
        // placeholder list; locationTag must already be set by initData here.
        val headerAdapter = CityHotAdapter(this, "热", "热门城市", initPlaceholderDatas(), initHotCityDatas(), locationTag!!)
        indexLayout.addHeaderAdapter(headerAdapter)

        initSearch()
        closeSoftKeyBoard(this)
        back.setOnClickListener {
            finish()
        }
        // The button stays disabled until a fix arrives or permission is denied, so repeated taps
        // cannot start overlapping requests.
        llLocation.setOnClickListener {
            startLocation()
            llLocation.isEnabled = false
            tvLocation.text = "定位中"
        }
    }

    /**
     * 开始定位
     *
     *
     */
    private fun startLocation() {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(RuntimeRationale())
                .onGranted ( object : Action<List<String>>
                {
                    // Location work begins only after both location permissions are granted.
                    override fun onAction(permissions: List<String>) {
                   requestLocation()
                    }

                } )
                .onDenied ( object : Action<List<String>>
                {
                    override fun onAction(permissions: List<String>) {
                        llLocation.isEnabled = true
                        // A settings dialog is offered only when the user has chosen never to be
                        // asked again; the toast is shown on every denial.
                        if (AndPermission.hasAlwaysDeniedPermission(this@LocationActivity, permissions)) {
                            showSettingDialog()
                        }
                        ToastUtil().showToast("没有定位权限,无法获取你的位置")
                    }

                } )
                .start ()

    }

    private fun requestLocation() {
        // Each tap that gets permission creates and starts a new LocationClient, which stops once
        // its fix is in.
        val mLocationClient = LocationClient(this)
        //声明LocationClient类
        mLocationClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                mLocationClient.stop()
                isLocated = true
                llLocation.isEnabled = true
                Log.e("BaiDuLo",location.locType.toString())
                // The result is returned and saved only when the reverse-geocoded city is
                // non-empty. Otherwise the activity stays open so the user can retry, and the
                // stored city is kept.
                if (!location.getAddress().city.isNullOrEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("location", location.getAddress().city)
                    val intent = Intent()
                    intent.putExtras(bundle)
                    setResult(Activity.RESULT_OK, intent)
                    // As for a list pick, only the home screen's picker (tag 0) saves the city.
                    if (locationTag == 0) {
                        SpUtils.getInstance().putString("location", location.getAddress().city)
                        SpUtils.getInstance().putString("locationcode", location.getAddress().cityCode)
                    }
                    finish()
                    // The label is set after finish() is called, while the activity is still
                    // closing.
                    tvLocation.text = location.getAddress().city
                } else {
                    tvLocation.text = "定位失败"
                    ToastUtil().showToast("请打开gps或者重新定位")
                }
            }
        })
        // Options are applied before start() so the first request already uses them.
        mLocationClient.setLocOption(getLocationOption())
        mLocationClient.start()
    }

    /**
     *没有权限提示对话框
     */
    private fun showSettingDialog() {

        // The dialog cannot be dismissed by tapping outside; the positive button opens the app's
        // permission settings, and the empty comeback action means the user must tap the location
        // row again after returning.
        AlertDialog.Builder(this@LocationActivity)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("请打开定位权限否则无法正常使用本软件")
                .setPositiveButton("确定") { dialog, which ->
                    AndPermission.with(this@LocationActivity)
                            .runtime()
                            .setting()
                            .onComeback( Setting.Action {  })
                            .start()

                }
                .setNegativeButton("取消") { dialog, which -> dialog.dismiss() }
                .show()
    }


    /**
     * Builds a fresh list on each call, one entry per item of the city_array resource, in resource
     * order.
     */
    private fun initDatas(): List<CityEntity> {
        val datas = ArrayList<CityEntity>()
        val array = resources.getStringArray(R.array.city_array)
        for (item in array) {
            val cityEntity = CityEntity(item)
            datas.add(cityEntity)
        }
        return datas
    }

    /**
     * Passed to the network observer and cleared in onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()
    private val model: CommonModel by lazy {  CommonModel()}
    /**
     * Four fixed entries, independent of the data source chosen by locationTag.
     */
    private fun initHotCityDatas(): List<CityEntity> {
        val datas = ArrayList<CityEntity>()
        datas.add(CityEntity("杭州市"))
        datas.add(CityEntity("北京市"))
        datas.add(CityEntity("上海市"))
        datas.add(CityEntity("广州市"))
        return datas
    }

    /**
     * A single entry with an empty name, handed to the header adapter as its item list.
     */
    private fun initPlaceholderDatas(): List<CityEntity> {
        val datas = ArrayList<CityEntity>()
        datas.add(CityEntity(""))
        return datas
    }

    private fun initSearch() {
        // Enter only closes the keyboard; returning false leaves the key event unconsumed so
        // normal handling still runs.
        editSearch.setOnKeyListener { _ , i, _ ->

            if (i == KeyEvent.KEYCODE_ENTER) { // ENTER_KEY
                //强制隐藏键盘
                closeSoftKeyBoard(this)
            }
            false
        }
        // The search fragment starts hidden, so the indexed list is what shows until text is
        // typed.
        supportFragmentManager.beginTransaction()
                .hide(mSearchFragment!!)
                .commit()
        editSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Visibility follows the trimmed text: "  " counts as empty and hides the
                // fragment, and each transaction runs only when the state actually changes.
                if (editSearch.text.toString().trim().length > 0) {
                    if (mSearchFragment!!.isHidden) {
                        supportFragmentManager.beginTransaction()
                                .show(mSearchFragment!!)
                                .commit()
                    }
                } else if (!mSearchFragment!!.isHidden) {
                    supportFragmentManager.beginTransaction()
                            .hide(mSearchFragment!!)
                            .commit()
                }
                // The query is passed on every change, untrimmed and even when empty, so the
                // fragment always holds the current text.
                mSearchFragment!!.bindQueryText(editSearch.text.toString())
            }
        })
    }
}
