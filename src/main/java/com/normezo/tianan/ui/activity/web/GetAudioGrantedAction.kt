package com.normezo.tianan.ui.activity.web

import com.yanzhenjie.permission.Action
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class GetAudioGrantedAction(private val granted: Ref.BooleanRef, private val answered: CountDownLatch) : Action<List<String>> {

    override fun onAction(permissions: List<String>?) {
        // Only sets the flag to true, then releases the caller waiting on the latch, which reads
        // it through the shared BooleanRef; it is never reset here.
        granted.element = true
        answered.countDown()
    }
}
