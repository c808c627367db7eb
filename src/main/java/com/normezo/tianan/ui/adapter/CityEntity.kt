package com.normezo.tianan.ui.adapter

import me.yokeyword.indexablerv.IndexableEntity

/**
 * One city of the indexed city picker, indexed by its name. A null name (from the server's city
 * list) becomes "".
 */
class CityEntity(name: String?) : IndexableEntity {
    var name: String = name ?: ""

    override fun getFieldIndexBy(): String = name

    override fun setFieldIndexBy(indexField: String?) {
        name = indexField ?: ""
    }

    override fun setFieldPinyinIndexBy(pinyin: String?) {
        // the pinyin is not read from the entity
    }
}
