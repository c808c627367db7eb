/*
 * Read-only shop item fields; title alone may be null.
 */
package com.normezo.tianan.bean.other

class ShopContentBean(val title: String?, val ima: String, val url: String,
                      val content: String, val price: String, val sold: String) {
}
