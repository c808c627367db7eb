/*
 * Base screen for the app's activities. onCreate sets the layout, registers the activity with
 * AppManager, styles the status bar and locks portrait. It then calls the subclass hooks in a
 * fixed order and can grey out the whole window. Subscriptions started by subclasses go into
 * mCompositeDisposable, which onDestroy clears. getResources pins the font scale to 1, and the
 * class is also the Rationale dialog shown before a permission request continues.
 */
package com.normezo.tianan.base

import android.app.AlertDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast

import com.classic.common.MultipleStatusView
import com.gyf.barlibrary.ImmersionBar
import com.normezo.tianan.R
import com.normezo.tianan.net.RetrofitManager
import com.normezo.tianan.utils.AppManager
import com.normezo.tianan.utils.SpUtils
import com.yanzhenjie.permission.Permission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

import io.reactivex.disposables.CompositeDisposable

abstract class BaseActivity : AppCompatActivity(), Rationale<ArrayList<String>> {
    /**
     * Container for subscriptions, for example one passed to a BaseObserver, which adds each
     * Disposable when it subscribes; onDestroy clears it.
     */
    var mCompositeDisposable = CompositeDisposable()
    private var mLayoutStatusView: MultipleStatusView? = null//状态布局
    abstract fun layoutId(): Int

    abstract fun initData()

    abstract fun initView()

    abstract fun start()

    private var mImmersionBar: ImmersionBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        AppManager.addActivity(this)
        //初始化沉浸式
        mImmersionBar = ImmersionBar.with(this)
        // Dark status bar font can only be set on some systems; there a white bar with dark font
        // is used, otherwise a black bar without that setting.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar!!.fitsSystemWindows(true)
                    .statusBarColor(R.color.colorWhite)
                    //沉浸式时改变字体颜色
                    .statusBarDarkFont(true, 0f)
                    .init()
        }else{
            mImmersionBar!!.fitsSystemWindows(true)
                    .statusBarColor(R.color.black)
                    .navigationBarWithKitkatEnable(false)
                    .init()
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Hooks run as initData, initView, start, so start can rely on the data and views both
        // being set up; the layout is already in place before all of them.
        initData()
        initView()
        start()
        initListener()
        // Grey mode is on only when the saved value is exactly "1"; a missing key reads as "0".
        // Saturation 0 draws every colour of the decor view as grey through a hardware layer.
        if ("1" == SpUtils.getInstance().getString("appblackmode", "0")){
            val paint = Paint()
            val cm = ColorMatrix()
            cm.setSaturation(0.0f)
            paint.colorFilter = ColorMatrixColorFilter(cm)
            window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        }
    }
    override fun getResources(): Resources {
        val resources = super.getResources()
        // Text ignores the system font size setting: a fontScale of 1.3, for example, is reset to
        // 1 and written back into the Resources before they are returned.
        if (resources != null && resources.configuration.fontScale != 1f) {//非默认值
            val configuration = resources.configuration
            configuration.fontScale = 1f //设置默认
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    /**
     * 设置监听
     */
    private fun initListener() {
        if (mLayoutStatusView != null) {
            mLayoutStatusView!!.setOnClickListener(mRetryClickListener)
        }


    }

    //界面出现异常时候的点击事件监听
    open val mRetryClickListener: View.OnClickListener = View.OnClickListener { start() }

    override fun onDestroy() {
        super.onDestroy()
        mImmersionBar = null
        // clear disposes every added subscription but, unlike dispose, leaves the container
        // usable.
        if (!mCompositeDisposable.isDisposed)
            mCompositeDisposable.clear()



    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Checked on every pause; a long toast is shown when AppManager reports the application
        // itself as in the background.
        if (AppManager.isApplicationInBackground(MyApplication.context)){
            Toast.makeText(MyApplication.context,"应用在后台运行中",Toast.LENGTH_LONG).show()
        }
    }

    fun clearUserInfo(){
        // The same logout as RetrofitManager's, so both clear the same keys.
        RetrofitManager.clearUserInfo()
    }
    /**
     * Lists the requested permissions in readable form in a dialog that cannot be cancelled by
     * back or outside taps; both buttons call execute, so the request goes on either way.
     */
    override fun showRationale(context: Context?, data: ArrayList<String>?, executor: RequestExecutor?) {
        val message = "请授权该下的权限\n" + Permission.transformText(context, data)
        AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定") { _,_ ->
                    executor?.let {
                        it.execute()
                    }
                }
                .setNegativeButton("取消") { _,_ ->
                    executor?.let {
                        it.execute()
                    }
                }.show()
    }


}
