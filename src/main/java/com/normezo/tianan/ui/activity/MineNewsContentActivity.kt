/*
 * Shows one message's detail: initData reads the "msgId" extra, initView puts the status view into
 * its loading state and wires the back button, and start requests the detail with that id. On
 * success the title, push time and body are filled in, with null fields shown as empty text, and a
 * MsgEvent(0) is posted so subscribers can re-request unread messages. On failure only the loading
 * state is lifted.
 */
package com.normezo.tianan.ui.activity

import com.normezo.tianan.R
import com.normezo.tianan.base.BaseActivity
import com.normezo.tianan.base.BaseObserver
import com.normezo.tianan.bean.BaseBean
import com.normezo.tianan.bean.MsgContentBean
import com.normezo.tianan.bean.event.MsgEvent
import com.normezo.tianan.mvp.model.MineNewsContentModel
import kotlinx.android.synthetic.main.activity_mine_news_content.*
import org.greenrobot.eventbus.EventBus

/**
 * 我的消息详情
 */
class MineNewsContentActivity : BaseActivity() {
    private val model by lazy {
        MineNewsContentModel()
    }
    /**
     * Set from the intent in initData; start dereferences it with !!, so opening this page without
     * a "msgId" extra throws.
     */
    private var mId:String? = null
    override fun initData() {
        mId = intent.getStringExtra("msgId")
    }

    override fun initView() {
        multipleStatusView.showLoading()
        back.setOnClickListener {
            finish()
        }
    }

    override fun start() {
        model.requestHomeMsgContent(mId!!).subscribe(object :BaseObserver<MsgContentBean>(mCompositeDisposable){
            override fun onSuccees(t: BaseBean<MsgContentBean>) {
                multipleStatusView.showContent()
                tvMsgTitle.text = t.returns.msgDetail.messageTitle ?: ""
                tvTime.text = t.returns.msgDetail.pushTime ?: ""
                tvContent.text = t.returns.msgDetail.messageContent ?: ""
                //发通知，重新请求未读消息
                EventBus.getDefault().post(MsgEvent(0))
            }

            override fun onFailure(e: Throwable, isNetWorkError: Boolean) {
                multipleStatusView.showContent()
            }

        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_mine_news_content
    }

}
