/*
 * Mutable holder for a picture URL, an optional link URL and two string flags.
 */
package com.normezo.tianan.bean

data class AdDialogBean(var picUrl:String, var linkUrl:String?, var isAuth:String, var isLogin:String)
