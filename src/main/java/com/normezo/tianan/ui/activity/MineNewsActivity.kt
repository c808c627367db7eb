/*
 * Shows the user's message list in a RecyclerView inside a MultipleStatusView, which switches
 * between loading, empty and content states. The list is requested with the phone number stored in
 * SpUtils. It is loaded once in start and again in onRestart through getMsg, and both paths refill
 * the same mNewsData list in place before notifying mAdapter. initView also checks whether system
 * notifications are enabled: the llNotification banner stays visible while they are off, and a
 * prompt dialog may appear. Every route to the settings screen re-checks notification state when
 * the user comes back and updates the banner.
 */
package com.normezo.tianan.ui.activity

import android.graphics.Color
import android.content.Intent
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.classic.common.MultipleStatusView
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.base.recyclerview.adapter.OnItemClickListener
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.Message
import com.normezo.tianan.bean.MsgListBean
import com.normezo.tianan.mvp.model.MineNewsModel
import com.normezo.tianan.ui.adapter.MyNewsAdapter
import com.normezo.tianan.utils.SpUtils
import com.normezo.tianan.utils.ToastUtil
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Setting
import kotlinx.android.synthetic.main.activity_mine_news.*

class MineNewsActivity : BaseActivity() {
    // Stays null until initData assigns an empty list; later loads copy data into it with clear
    // and addAll instead of replacing the reference.
    private var mNewsData : ArrayList<Message>? = null
    private val model: MineNewsModel by lazy { MineNewsModel() }
    // Because of the !!, the adapter must first be touched after initData has set mNewsData;
    // touching it earlier throws a NullPointerException.
    private val mAdapter  by lazy { MyNewsAdapter(this,mNewsData!!,R.layout.item_my_new) }
    override fun initData() {
        mNewsData = ArrayList()
    }
    override fun start() {
        // Only this first fetch shows the loading state; getMsg refreshes without it.
        multipleStatusView.showLoading()
        // The !! throws if no "phone" string is stored, so no request is made in that case.
        model.requestHomeMsgList(SpUtils.getInstance().getString("phone")!!)
            .subscribe(object : BaseObserver<MsgListBean>(mCompositeDisposable) {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    // On failure the content view shows whatever mNewsData already holds, which on
                    // this first load is the empty list.
                    multipleStatusView.showContent()
                }
                override fun onSuccees(t: BaseBean<MsgListBean>) {
                    // An empty server list leaves mNewsData untouched, and only the empty state is
                    // shown.
                    if(t.returns.messageList.isEmpty()) multipleStatusView.showEmpty()
                    else{
                        multipleStatusView.showContent()
                        mNewsData?.clear()
                        mNewsData?.addAll(t.returns.messageList)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            })
    }
    override fun initView() {
        rvMyNews.layoutManager = LinearLayoutManager(this)
        rvMyNews.adapter = mAdapter
        val manager = NotificationManagerCompat.from(applicationContext)
        val areNotificationsEnabled = manager.areNotificationsEnabled()
        //判断权限
        if(!areNotificationsEnabled && SpUtils.getInstance().getBoolean("isShowNotice",true)){
            showDialog()
        }
        // The banner reflects notification state at creation time; after this it changes only
        // through the onComeback callbacks below.
        if (!areNotificationsEnabled) llNotification.visibility = View.VISIBLE
        else llNotification.visibility = View.GONE
        llNotification.setOnClickListener {
            // Opens the app's settings page; onComeback runs when the user returns, so the banner
            // shows whatever they changed there.
            AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(object : Setting.Action {
                    override fun onAction() {
                        val manager = NotificationManagerCompat.from(applicationContext)
                        //判断权限
                       if (!manager.areNotificationsEnabled()) llNotification.visibility = View.VISIBLE
                       else  llNotification.visibility = View.GONE
                    }
                })
                .start()
        }
        back.setOnClickListener {
            finish()
        }
        // btnOpen makes the same settings round trip as tapping the banner.
        btnOpen.setOnClickListener {
            AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback(object : Setting.Action {
                    override fun onAction() {
                        val manager = NotificationManagerCompat.from(applicationContext)
                        //判断权限
                        if (!manager.areNotificationsEnabled()) llNotification.visibility = View.VISIBLE
                        else llNotification.visibility = View.GONE
                    }
                })
                .start()
        }
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(obj: Any?, position: Int) {
                // Any exception here is caught and ignored, including a failed cast when obj is
                // not a Message, so such a tap does nothing.
                try {
                    val message = obj as Message
                    // A message's link has no native page yet.
                    if (!message.linkUrl.isNullOrEmpty()) ToastUtil().showToast("敬请期待")
                    val intent = Intent(this@MineNewsActivity,MineNewsContentActivity::class.java)
                    // The id is sent as a String, not a number, under the key "msgId".
                    intent.putExtra("msgId",message.id.toString())
                    startActivity(intent)
                }catch (e :Exception){
                }

            }

        })
    }

    // Each time the activity comes back from being stopped, the list is fetched again so it picks
    // up changes made elsewhere.
    override fun onRestart() {
        super.onRestart()
        getMsg()
    }
    private fun getMsg(){
        model.requestHomeMsgList(SpUtils.getInstance().getString("phone")!!)
            .subscribe(object : BaseObserver<MsgListBean>(mCompositeDisposable) {
                override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                    multipleStatusView.showContent()
                }
                override fun onSuccees(t: BaseBean<MsgListBean>) {
                    // As in start, an empty reply keeps the previous items in mNewsData while the
                    // empty state covers them.
                    if(t.returns.messageList.isEmpty()) multipleStatusView.showEmpty()
                    else{
                        mNewsData?.clear()
                        mNewsData?.addAll(t.returns.messageList)
                        mAdapter.notifyDataSetChanged()
                        multipleStatusView.showContent()
                    }
                }
            })
    }
    override fun layoutId(): Int = R.layout.activity_mine_news

    // Fills the shared dialog_base layout with its title and button texts. setOutCancel(false)
    // stops a tap outside from closing it, so only the two buttons dismiss it. Any failure to show
    // the dialog is caught and ignored.
    private fun showDialog(){
        try {
            NiceDialog.init()
                .setLayoutId(R.layout.dialog_base)
                .setConvertListener(object : ViewConvertListener(){
                        override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
                            holder?.apply {
                                getView<TextView>(R.id.tvTitle).text = "开启通知第一时间获取最新消息"
                                getView<TextView>(R.id.tvCancer).text = "取消"
                                getView<TextView>(R.id.tvCancer).setTextColor(Color.parseColor("#999999"))
                                getView<TextView>(R.id.tvConfirm).text = "确定"
                                setOnClickListener(R.id.tvCancer, View.OnClickListener {
                                    dialog?.dismiss()
                                    // Storing false stops the check in initView from showing this
                                    // prompt on later visits.
                                    SpUtils.getInstance().putBoolean("isShowNotice",false)
                                })
                                setOnClickListener(R.id.tvConfirm, View.OnClickListener {
                                    AndPermission.with(this@MineNewsActivity)
                                        .runtime()
                                        .setting()
                                        .onComeback(object : Setting.Action {
                                            override fun onAction() {
                                                val manager = NotificationManagerCompat.from(applicationContext)
                                                //判断权限
                                                if (!manager.areNotificationsEnabled()) llNotification.visibility = View.VISIBLE
                                                else llNotification.visibility = View.GONE
                                            }
                                        })
                                        .start()
                                    // The dialog closes as soon as the settings screen is
                                    // launched, not when the user returns; the banner still
                                    // updates later in onAction.
                                    dialog?.dismiss()
                                })
                            }


                        }

                    })
                .setDimAmount(0.3f)
                .setShowBottom(false)
                .setMargin(50)
                .setOutCancel(false)
                .show(supportFragmentManager)
        }catch (e : Exception){
        }

    }
}
