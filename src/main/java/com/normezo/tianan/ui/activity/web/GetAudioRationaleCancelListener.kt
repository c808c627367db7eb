/*
 * Cancel button of the recording rationale dialog: cancels the pending permission request. A null
 * executor throws here.
 */
package com.normezo.tianan.ui.activity.web

import android.content.DialogInterface
import com.yanzhenjie.permission.RequestExecutor

internal class GetAudioRationaleCancelListener(private val executor: RequestExecutor?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        executor!!.cancel()
    }
}
