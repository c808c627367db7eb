/*
 * Shows short toasts through one Toast kept in the companion object, so a new message replaces the
 * text of the visible toast instead of queueing another; both methods create it on first use and
 * reuse it afterwards.
 */
package com.normezo.tianan.utils

import android.support.v4.app.Fragment
import android.widget.Toast
import com.normezo.tianan.base.MyApplication

class ToastUtil {
    companion object {
        private var toast: Toast? = null
    }

    /**
     * Callable only inside a ToastUtil scope; the first call shows even empty content, while later
     * empty content is skipped and the existing toast returned.
     */
    fun Fragment.showToast(content: String): Toast {
        if (toast == null) {
            toast = Toast.makeText(activity?.applicationContext, content, Toast.LENGTH_SHORT)
            toast?.show()
        } else {
            if (content.isNotEmpty()) {
                toast?.setText(content)
                toast?.show()
            }
        }
        return toast!!
    }

    /**
     * Empty content shows nothing and returns the current toast, which is null before any toast
     * was made.
     */
    fun showToast(content: String): Toast? {
        if (content.isNotEmpty()) {
            if (toast == null) {
                toast = Toast.makeText(MyApplication.context, content, Toast.LENGTH_SHORT)
                toast?.setText(content)
                toast?.show()
            } else {
                toast?.setText(content)
                toast?.show()
            }
        }
        return toast
    }
}
