// Stand-in for IndexableRecyclerView's me.yokeyword.indexablerv.IndexableEntity (library not served
// by Maven Central): an item of the indexed list, indexed by one of its text fields.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    /** The text the item is indexed and sorted by (e.g. a city name). */
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Receives the pinyin of getFieldIndexBy(), as worked out while sorting. */
    void setFieldPinyinIndexBy(String pinyin);
}
