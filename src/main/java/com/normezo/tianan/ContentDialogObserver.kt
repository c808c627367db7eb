package com.normezo.tianan

import android.content.Intent
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.normezo.tianan.api.H5Constant
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.bean.AdContentBean
import com.normezo.tianan.bean.AdDialogBean
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.glide.GlideApp
import com.normezo.tianan.ui.activity.web.WebActivity
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.checkIsLogin
import io.reactivex.disposables.CompositeDisposable

/**
 * The start-up pop-up ads: the answer of getADContent fills activity.mBannerFeedList, which is
 * shown as a banner in a dialog. Tapping an ad closes the dialog and opens its link with the same
 * login / real-name rules as MainActivity's float button.
 */
class ContentDialogObserver(private val activity: MainActivity, compositeDisposable: CompositeDisposable) :
    BaseObserver<AdContentBean>(compositeDisposable) {

    override fun onSuccees(t: BaseBean<AdContentBean>) {
        activity.mBannerFeedList.clear()
        for (ad in t.returns.list) {
            activity.mBannerFeedList.add(AdDialogBean(ad.picUrl, ad.linkUrl, ad.isAuth, ad.isLogin))
        }
        if (activity.mBannerFeedList.isEmpty()) {
            return
        }
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_ad)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val banner = holder.getView<BGABanner>(R.id.banner)
                    banner.setAutoPlayAble(activity.mBannerFeedList.size > 1)
                    banner.setAdapter(BGABanner.Adapter<ImageView, AdDialogBean> { _, itemView, model, _ ->
                        GlideApp.with(activity).load(UrlConstant.BASE_URL_IMG + model.picUrl).into(itemView)
                    })
                    banner.setDelegate(BGABanner.Delegate<ImageView, AdDialogBean> { _, _, model, _ ->
                        dialog.dismiss()
                        openAd(model)
                    })
                    banner.setData(activity.mBannerFeedList, null)
                    holder.setOnClickListener(R.id.ivClose) { dialog.dismiss() }
                }
            })
            .setDimAmount(0.3f)
            .setShowBottom(false)
            .setMargin(50)
            .setOutCancel(false)
            .show(activity.supportFragmentManager)
    }

    override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
    }

    /**
     * isLogin "0" opens the link directly. isLogin "1" goes through the login check, and with
     * isAuth "1" it also needs userAuth "1", otherwise the real-name page opens. Other values and
     * an empty link do nothing.
     */
    private fun openAd(ad: AdDialogBean) {
        val url = ad.linkUrl
        if (url.isNullOrEmpty()) {
            return
        }
        if (ad.isLogin == "0") {
            activity.startActivity(Intent(activity, WebActivity::class.java).putExtra("urlH5", url))
        } else if (ad.isLogin == "1") {
            if (ad.isAuth == "1" && SpUtils.getInstance().getString("userAuth") != "1") {
                checkIsLogin(activity, H5Constant.USER_AUTH_URL)
            } else if (ad.isAuth == "0" || ad.isAuth == "1") {
                checkIsLogin(activity, url)
            }
        }
    }
}
