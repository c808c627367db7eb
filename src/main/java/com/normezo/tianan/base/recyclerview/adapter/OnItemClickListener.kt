/*
 * Callback receiving a clicked item, which may be null, and its position.
 */
package com.normezo.tianan.base.recyclerview.adapter

interface OnItemClickListener {
    fun onItemClick(item: Any?, position: Int)
}
