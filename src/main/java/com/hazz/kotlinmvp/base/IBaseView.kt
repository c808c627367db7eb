/*
 * Declares the callbacks a view implements to show and dismiss loading.
 */
package com.hazz.kotlinmvp.base

interface IBaseView {
    fun showLoading();

    fun dismissLoading(code:Int);
}
