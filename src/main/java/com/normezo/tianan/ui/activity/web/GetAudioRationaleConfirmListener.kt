/*
 * Confirm button of the recording rationale dialog: lets the pending permission request proceed. A
 * null executor throws here.
 */
package com.normezo.tianan.ui.activity.web

import android.content.DialogInterface
import com.yanzhenjie.permission.RequestExecutor

internal class GetAudioRationaleConfirmListener(private val executor: RequestExecutor?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        executor!!.execute()
    }
}
