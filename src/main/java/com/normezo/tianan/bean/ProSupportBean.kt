package com.normezo.tianan.bean

import com.google.gson.annotations.SerializedName
import com.normezo.tianan.Poko

/**
 * Open bean; equals, hashCode and toString come from [Poko].
 */
@Poko
open class ProSupportBean(
    @SerializedName("enjoyList")
    open var enjoyList :List<Enjoy>
    ){
    /**
     * Gson can use this constructor, leaving enjoyList empty when the key is absent.
     */
    constructor() : this(arrayListOf())

    fun component1(): List<Enjoy> = enjoyList

    fun copy(enjoyList: List<Enjoy> = this.enjoyList): ProSupportBean = ProSupportBean(enjoyList)
}
