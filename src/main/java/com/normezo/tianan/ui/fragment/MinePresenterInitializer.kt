/*
 * A no-argument function object that returns a new MinePresenter each time it is invoked.
 */
package com.normezo.tianan.ui.fragment

import com.normezo.tianan.mvp.presenter.MinePresenter

import kotlin.jvm.functions.Function0

internal object MinePresenterInitializer : Function0<MinePresenter> {
    override fun invoke(): MinePresenter = MinePresenter()
}
