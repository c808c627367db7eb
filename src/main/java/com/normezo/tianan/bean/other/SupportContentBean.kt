/*
 * Read-only support entry; only title is nullable, and isOuter, isAuth, position are strings.
 */
package com.normezo.tianan.bean.other

class SupportContentBean(val title: String?, val ima: String, val url: String,
                         val isOuter: String, val outerUrl:String,
                         val isAuth: String, val position: String,
                         val parentTitle:String) {
}
