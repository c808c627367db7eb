// Stand-in for IndexableRecyclerView's me.yokeyword.indexablerv.PinyinUtil (library not served by
// Maven Central): the pinyin of a text, for matching what the user types in the city search.
package me.yokeyword.indexablerv;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Locale;

public class PinyinUtil {
    /** Lower-case pinyin with no separator, e.g. "北京" gives "beijing"; other characters stay. */
    public static String getPingYin(String text) {
        return Pinyin.toPinyin(text, "").toLowerCase(Locale.ROOT);
    }
}
