/*
 * Binds each SupportContentBean to a list row with an image and a title, and turns a tap on that
 * row into navigation chosen from the item's codes and the saved user state. onCreateViewHolder
 * inflates the row, and onBindViewHolder loads the image, sets the title and installs a click
 * listener. The listener reports an analytics event, then branches on outerUrl, the userState and
 * active preferences, isOuter and the stored userAuth string. A tap ends in a started activity, a
 * WeChat mini program launch, checkIsLogin or productToH5 with the item's url, a toast, or the
 * showDialog prompt, which needs the FragmentManager given to the constructor.
 */
package com.normezo.tianan.binder

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.request.RequestOptions
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tendcloud.tenddata.TCAgent
import com.normezo.tianan.R
import com.normezo.tianan.api.UrlConstant
import com.normezo.tianan.base.MyApplication
import com.normezo.tianan.base.recyclerview.ViewHolder
import com.normezo.tianan.bean.other.SupportContentBean
import com.normezo.tianan.glide.GlideApp
import com.normezo.tianan.ui.activity.BaiduMapActivity
import com.normezo.tianan.ui.activity.LoginActivity
import com.normezo.tianan.ui.activity.NetworkQueryActivity
import com.normezo.tianan.ui.activity.OnLineLiPeiActivity
import com.normezo.tianan.ui.activity.SetGesturePasswordActivity
import com.normezo.tianan.ui.activity.web.WebActivity
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.ToastUtil
import com.normezo.tianan.utils.checkIsLogin
import com.normezo.tianan.utils.productToH5

import me.drakeet.multitype.ItemViewBinder

/**
 *  享服务功能项
 */
class SupportContentBinder(context: Context,supportFragmentManager: FragmentManager) : ItemViewBinder<SupportContentBean, ViewHolder>() {
    /** 上下文 */
    private var mContext = context
    /**
     * In this class it is read only by showDialog, which shows its dialog through this manager.
     */
    var  supportFragmentManager = supportFragmentManager
    /**
     * The multitype adapter calls this when it needs a new row for a SupportContentBean; rows are
     * reused across items, so all per-item state is set in onBindViewHolder.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the layout's root params be resolved.
        val view = inflater.inflate(R.layout.item_binder_support_content, parent, false)
        return ViewHolder(view)
    }

    /**
     * Runs for every item bound to a row, including recycled rows, so it overwrites the image, the
     * text and the click listener left by the previous item.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: SupportContentBean) {

        // The URL is BASE_URL_IMG with item.ima appended and no separator added, so ima "a.png"
        // gives BASE_URL_IMG followed directly by a.png; xiang1 serves as both placeholder and
        // error image, so a slow load and a failed one look the same.
        GlideApp.with(mContext)
                .load(UrlConstant.BASE_URL_IMG+item.ima)
                .error(R.drawable.xiang1)
                .apply(RequestOptions().placeholder(R.drawable.xiang1))
                .into(holder.getView<ImageView>(R.id.ivItemBinder))
        // A null title becomes an empty string, which also clears any text left by the row's
        // previous item.
        holder.setText(R.id.tvItemBinder, item.title ?: "")
        // The whole llSupport container is the tap target, not just the icon or the text.
        val llBinder = holder.getView<LinearLayout>(R.id.llSupport)
        // Each bind replaces the old listener with one that captures this item, so a tap acts on
        // the item currently shown.
        llBinder.setOnClickListener {
            // Sent on every tap before any branching, so the event is logged even when the tap
            // ends in a toast, a dialog or the login screen; the map carries the item's
            // parentTitle, position and title.
            TCAgent.onEvent(MyApplication.context, "享服务-点击功能",null,
                    mapOf(
                            "_td_label_name" to item.parentTitle ,  //标签名称
                            "_td_position_number" to item.position,  //位置
                            "_td_function_name" to item.title  //功能名称
                    ) )
            // outerUrl 8 is checked before any login state, so an item with outerUrl 8 and
            // userState false still opens WebActivity rather than LoginActivity.
            if (item.outerUrl.equals("8")){
                // The intent is started from the application context, which is not an Activity, so
                // the FLAG_ACTIVITY_NEW_TASK set below is needed for startActivity to succeed.
                val intent = Intent(MyApplication.context, WebActivity::class.java)
                // WebActivity receives the page url, the outerUrl code (always 8 here) as
                // leftcloseflag, and the item's title as outurltitle.
                intent.putExtra("urlH5",item.url)
                intent.putExtra("leftcloseflag",item.outerUrl)
                intent.putExtra("outurltitle",item.title)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                MyApplication.context.startActivity(intent)
            }else if (SpUtils.getInstance().getBoolean("userState")){
                //未实名 弹弹框  其他正常
                if (item.isOuter.equals("0")){
                    // Inside the userState branch, isOuter 0 stops at a toast with no navigation,
                    // isOuter Y adds a userAuth check, and any other isOuter value goes straight
                    // to the outerUrl dispatch further down.
                    ToastUtil().showToast(mContext.getString(R.string.incomplete_prompt))

                }else if (item.isOuter.equals("Y")){
                    //刚进入  实名了
                    if (SpUtils.getInstance().getString("userAuth")=="1"){
                        // Reached only when isOuter is Y and userAuth equals "1". Here outerUrl 1
                        // to 4 picks a fixed screen or a WeChat launch, and any other value falls
                        // through to checkIsLogin. Any other userAuth value skips all of this and
                        // calls showDialog.
                        if (item.outerUrl.equals("1")){
                            //理赔查询
                            if (SpUtils.getInstance().getBoolean("userState")) {
                                // Started from mContext with FLAG_ACTIVITY_NEW_TASK, so the start
                                // does not depend on mContext being an Activity.
                                val intent = Intent(mContext, NetworkQueryActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                mContext.startActivity(intent)
                            } else if (SpUtils.getInstance().getBoolean("active", false)) {
                                val intent = Intent(MyApplication.context, SetGesturePasswordActivity::class.java)
                                intent.putExtra("flag", "已登录")
                                mContext.startActivity(intent)
                            } else {
                                val intent = Intent(mContext, LoginActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                mContext.startActivity(intent)
                            }
                        }else if (item.outerUrl.equals("2")){
                            if (SpUtils.getInstance().getBoolean("userState")) {
                                // BaiduMapActivity receives TYPE 2 and a fixed mapTitle; both
                                // dispatch blocks in this listener pass the same extras.
                                val intent = Intent(mContext, BaiduMapActivity::class.java)
                                intent.putExtra("TYPE", 2)
                                intent.putExtra("mapTitle", "违章高发地")
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                mContext.startActivity(intent)
                            } else if (SpUtils.getInstance().getBoolean("active", false)) {
                                val intent = Intent(MyApplication.context, SetGesturePasswordActivity::class.java)
                                intent.putExtra("flag", "已登录")
                                mContext.startActivity(intent)
                            } else {
                                val intent = Intent(mContext, LoginActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                mContext.startActivity(intent)
                            }
                        }else if (item.outerUrl.equals("3")){
                            if (SpUtils.getInstance().getBoolean("userState")) {
                                // Creates a WeChat API handle, registers the app id with it, then
                                // sends a request to open the mini program named in userName as
                                // its release build; no activity of this app is started.
                                val iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID") // 替换为您的应用id
                                iwxapi.registerApp("YOUR_WECHAT_APP_ID")
                                val req = WXLaunchMiniProgram.Req()
                                req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                                iwxapi.sendReq(req)
                            } else if (SpUtils.getInstance().getBoolean("active", false)) {
                                val intent = Intent(MyApplication.context, SetGesturePasswordActivity::class.java)
                                intent.putExtra("flag", "已登录")
                                mContext.startActivity(intent)
                            } else {
                                val intent = Intent(mContext, LoginActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                mContext.startActivity(intent)
                            }
                        }else if (item.outerUrl.equals("4")){
                            if (SpUtils.getInstance().getBoolean("userState")) {
                                val intent = Intent(mContext, OnLineLiPeiActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                mContext.startActivity(intent)
                            } else if (SpUtils.getInstance().getBoolean("active", false)) {
                                val intent = Intent(MyApplication.context, SetGesturePasswordActivity::class.java)
                                intent.putExtra("flag", "已登录")
                                mContext.startActivity(intent)
                            } else {
                                val intent = Intent(mContext, LoginActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                mContext.startActivity(intent)
                            }
                        } else{
                            // Any outerUrl other than 1 to 4 (8 was handled first) passes item.url
                            // to checkIsLogin with mContext.
                            checkIsLogin(mContext, item.url)
                        }
                    }else{
                        //是否认证弹框
                        showDialog()
                    }

                }else if (item.outerUrl.equals("1")){
                    //理赔查询
                    if (SpUtils.getInstance().getBoolean("userState")) {
                        // This second dispatch block repeats the outerUrl 1 to 4 targets for items
                        // whose isOuter is neither 0 nor Y, so no userAuth check applies. For
                        // example, isOuter N with userAuth 0 and outerUrl 1 opens
                        // NetworkQueryActivity, while the same item with isOuter Y calls
                        // showDialog.
                        val intent = Intent(mContext, NetworkQueryActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        mContext.startActivity(intent)
                    } else if (SpUtils.getInstance().getBoolean("active", false)) {
                        val intent = Intent(MyApplication.context, SetGesturePasswordActivity::class.java)
                        intent.putExtra("flag", "已登录")
                        mContext.startActivity(intent)
                    } else {
                        val intent = Intent(mContext, LoginActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        mContext.startActivity(intent)
                    }
                }else if (item.outerUrl.equals("2")){
                    if (SpUtils.getInstance().getBoolean("userState")) {
                        val intent = Intent(mContext, BaiduMapActivity::class.java)
                        intent.putExtra("TYPE", 2)
                        intent.putExtra("mapTitle", "违章高发地")
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        mContext.startActivity(intent)
                    } else if (SpUtils.getInstance().getBoolean("active", false)) {
                        val intent = Intent(MyApplication.context, SetGesturePasswordActivity::class.java)
                        intent.putExtra("flag", "已登录")
                        mContext.startActivity(intent)
                    } else {
                        val intent = Intent(mContext, LoginActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        mContext.startActivity(intent)
                    }
                }else if (item.outerUrl.equals("3")){
                    if (SpUtils.getInstance().getBoolean("userState")) {
                        val iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID") // 替换为您的应用id
                        iwxapi.registerApp("YOUR_WECHAT_APP_ID")
                        val req = WXLaunchMiniProgram.Req()
                        req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                        iwxapi.sendReq(req)
                    } else if (SpUtils.getInstance().getBoolean("active", false)) {
                        val intent = Intent(MyApplication.context, SetGesturePasswordActivity::class.java)
                        intent.putExtra("flag", "已登录")
                        mContext.startActivity(intent)
                    } else {
                        val intent = Intent(mContext, LoginActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        mContext.startActivity(intent)
                    }
                }else if (item.outerUrl.equals("4")){
                    if (SpUtils.getInstance().getBoolean("userState")) {
                        val intent = Intent(mContext, OnLineLiPeiActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        mContext.startActivity(intent)
                    } else if (SpUtils.getInstance().getBoolean("active", false)) {
                        val intent = Intent(MyApplication.context, SetGesturePasswordActivity::class.java)
                        intent.putExtra("flag", "已登录")
                        mContext.startActivity(intent)
                    } else {
                        val intent = Intent(mContext, LoginActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        mContext.startActivity(intent)
                    }
                } else{
                    // Same fallback as in the Y branch: an unlisted outerUrl hands item.url to
                    // checkIsLogin.
                    checkIsLogin(mContext, item.url)
                }
            }else if ("常见问题".equals(item.title)){
                // Reached only when userState is false; an item whose title is exactly 常见问题 still
                // opens through productToH5 with its url instead of going to login.
                productToH5(mContext, item.url)
            } else{
                //未登录：手势密码或登录页
                if (SpUtils.getInstance().getBoolean("active", false)) {
                    // When the active preference is true, the user goes to
                    // SetGesturePasswordActivity with flag 已登录; otherwise LoginActivity is
                    // started.
                    val intent = Intent(mContext, SetGesturePasswordActivity::class.java)
                    intent.putExtra("flag", "已登录")
                    mContext.startActivity(intent)
                } else {
                    val intent = Intent(mContext, LoginActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    mContext.startActivity(intent)
                }
            }



        }
    }

    /**
     * Builds a centred, non-bottom dialog from dialog_shiming with 0.3 dim and a margin of 50;
     * setOutCancel(false) stops outside taps from closing it, and each of its two buttons
     * dismisses it.
     */
    private fun showDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_shiming)
                .setConvertListener(object : ViewConvertListener() {
                    // holder and dialog are nullable in this callback, so the safe calls wire no
                    // buttons when holder is null.
                    override fun convertView(holder: com.othershe.nicedialog.ViewHolder?, dialog: BaseNiceDialog?) {
                        holder?.setOnClickListener(R.id.tvCancer) {
                            dialog?.dismiss()
                        }
                        // Confirm passes a fixed address to checkIsLogin, the same helper used for
                        // item urls, and checkIsLogin runs before the dialog is dismissed.
                        holder?.setOnClickListener(R.id.tvConfirm) {
                            checkIsLogin(mContext, "https://app.example//tacapp/#/identity/authent")
                            dialog?.dismiss()
                        }

                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(false)
                .setMargin(50)
                .setOutCancel(false)
                .show(supportFragmentManager)

    }
}
