/*
 * A function object that creates a new HomePresenter on every call, so no instance is shared
 * between callers.
 */
package com.normezo.tianan.ui.fragment

import com.normezo.tianan.mvp.presenter.HomePresenter

object HomePresenterFactory : () -> HomePresenter {
    override fun invoke() = HomePresenter()
}
