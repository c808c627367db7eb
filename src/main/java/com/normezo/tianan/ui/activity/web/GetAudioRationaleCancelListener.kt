package com.normezo.tianan.ui.activity.web

import android.content.DialogInterface
import com.yanzhenjie.permission.RequestExecutor

internal class GetAudioRationaleCancelListener(private val executor: RequestExecutor?) : DialogInterface.OnClickListener {

    override fun onClick(p0: DialogInterface?, p1: Int) {
        // Drops the pending request without asking the system.
        executor!!.cancel()
    }
}
