/*
 * Mutable holder for one banner entry; only picUrl is non-null.
 */
package com.normezo.tianan.bean.other

class BannerBean(var picUrl:String,var linkUrl: String?,var remark: Any?,var index: Int?,var name: String?)
