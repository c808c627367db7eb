// Stand-in for IndexableRecyclerView's me.yokeyword.indexablerv.EntityWrapper (library not served
// by Maven Central): one sorted item with the initial it is listed under.
package me.yokeyword.indexablerv;

public class EntityWrapper<T> {
    private final T data;
    private final String index;
    private final String pinyin;
    private final int originalIndex;

    EntityWrapper(T data, String index, String pinyin, int originalIndex) {
        this.data = data;
        this.index = index;
        this.pinyin = pinyin;
        this.originalIndex = originalIndex;
    }

    public T getData() {
        return data;
    }

    /** The initial ("A".."Z", or "#") the item is listed under. */
    public String getIndex() {
        return index;
    }

    String getPinyin() {
        return pinyin;
    }

    /** Position of the item in the list given to setDatas. */
    int getOriginalIndex() {
        return originalIndex;
    }
}
