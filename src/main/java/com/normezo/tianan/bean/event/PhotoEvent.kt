/*
 * Carries one changeable integer tag; the data class compares events by tag.
 */
package com.normezo.tianan.bean.event

data class PhotoEvent(var tag: Int)
