package com.normezo.tianan.ui.activity.web

import com.yanzhenjie.permission.Action
import kotlin.jvm.internal.Ref

internal class GetAudioGrantedAction(private val granted: Ref.BooleanRef) : Action<List<String>> {

    override fun onAction(permissions: List<String>?) {
        // Only sets the flag to true. The caller reads it through the shared BooleanRef, and it is
        // never reset here.
        granted.element = true
    }
}
