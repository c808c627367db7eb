/*
 * Long-click callback taking a nullable item and its position, returning a Boolean.
 */
package com.normezo.tianan.base.recyclerview.adapter

interface OnItemLongClickListener{
    fun onItemLongClick(item:Any?,position: Int):Boolean
}
