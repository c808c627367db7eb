package com.normezo.tianan.bean.other

/**
 * One titled group of service entries: the group's title and its entries.
 */
class SupportBean {
    var titles: String = ""
    var contentList: List<SupportContentBean> = ArrayList()
}
