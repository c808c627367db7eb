// Stand-in for TinyPinyin's Android city lexicon,
// com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict (not served by Maven Central):
// hands on the city-name pinyin of the served Java lexicon
// (com.github.promeg.tinypinyin.lexicons.java.cncity.CnCityDict).
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import com.github.promeg.pinyinhelper.PinyinMapDict;

import java.util.Map;

public final class CnCityDict extends PinyinMapDict {
    private static CnCityDict instance;

    private CnCityDict() {
    }

    /** The context is not needed: the lexicon is read from the class path. */
    public static synchronized CnCityDict getInstance(Context context) {
        if (instance == null) {
            instance = new CnCityDict();
        }
        return instance;
    }

    @Override
    public Map<String, String[]> mapping() {
        return com.github.promeg.tinypinyin.lexicons.java.cncity.CnCityDict.getInstance().mapping();
    }
}
