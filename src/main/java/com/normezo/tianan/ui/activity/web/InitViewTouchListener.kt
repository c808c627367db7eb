/*
 * On every touch, posts MainStateEvent(4) to the default EventBus.
 */
package com.normezo.tianan.ui.activity.web

import android.view.MotionEvent
import android.view.View
import com.normezo.tianan.bean.event.MainStateEvent
import org.greenrobot.eventbus.EventBus

class InitViewTouchListener : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        EventBus.getDefault().post(MainStateEvent(4))
        // Returning false leaves the touch unconsumed, so the view's normal touch handling still
        // runs.
        return false
    }
}
