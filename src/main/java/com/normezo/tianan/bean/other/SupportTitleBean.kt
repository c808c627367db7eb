/*
 * Holds one mutable heading string for a support section.
 */
package com.normezo.tianan.bean.other

class SupportTitleBean(var title: String) {
}
