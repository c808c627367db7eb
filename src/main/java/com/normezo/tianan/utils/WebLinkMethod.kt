/*
 * A LinkMovementMethod that, when a finger lifts over a URL span, starts WebActivity with the
 * span's URL in the "urlH5" extra and consumes the event. Every other touch keeps the default
 * behaviour.
 */
package com.normezo.tianan.utils

import android.content.Context
import android.content.Intent
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import com.normezo.tianan.ui.activity.web.WebActivity

/**
 * Opens a tapped link of a TextView in the app's WebActivity instead of a browser.
 */
class WebLinkMethod private constructor(private val context: Context) : LinkMovementMethod() {

    companion object {
        @JvmStatic
        fun getInstance(context: Context): WebLinkMethod = WebLinkMethod(context)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // The padding is removed and the scroll is added, so the touch point lines up with the
            // laid-out text.
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val layout = widget.layout
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val links = buffer.getSpans(offset, offset, URLSpan::class.java)
            if (links.isNotEmpty()) {
                Selection.removeSelection(buffer)
                // NEW_TASK is needed when the stored context is not an activity, for example the
                // application context.
                context.startActivity(
                    Intent(context, WebActivity::class.java)
                        .putExtra("urlH5", links[0].url)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
