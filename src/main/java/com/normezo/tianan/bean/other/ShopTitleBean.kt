/*
 * Shop section heading; type 1 makes ShopTitleBinder show a more link.
 */
package com.normezo.tianan.bean.other

class ShopTitleBean(var title: String, val type: Int) {
}
