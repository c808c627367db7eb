// Stand-in for IndexableRecyclerView's me.yokeyword.indexablerv.IndexableAdapter (library not
// served by Maven Central): sorts the items by the pinyin initial of their index field (TinyPinyin)
// and supplies the title rows (one per initial) and the item rows for IndexableLayout.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    public interface IndexCallback<T> {
        void onFinished(List<EntityWrapper<T>> datas);
    }

    public interface OnItemContentClickListener<T> {
        /**
         * @param originalPosition position of the item in the list given to setDatas
         * @param currentPosition  position of the item in the sorted list
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    private List<EntityWrapper<T>> wrappers = new ArrayList<>();
    private OnItemContentClickListener<T> onItemContentClickListener;
    private IndexableLayout layout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /**
     * Sorts the items: by initial "A".."Z", then "#" for the rest; inside an initial the given
     * order is kept in compare mode 0, and the full pinyin decides in any other mode. Then shows
     * them and hands the sorted list to the callback.
     */
    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        List<EntityWrapper<T>> sorted = new ArrayList<>();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                T entity = datas.get(i);
                String field = entity.getFieldIndexBy();
                String pinyin = field == null ? "" : Pinyin.toPinyin(field, "").toUpperCase(Locale.ROOT);
                entity.setFieldPinyinIndexBy(pinyin);
                char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
                String index = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
                sorted.add(new EntityWrapper<>(entity, index, pinyin, i));
            }
        }
        final boolean byPinyin = layout == null || layout.getCompareMode() != 0;
        Collections.sort(sorted, new Comparator<EntityWrapper<T>>() {
            @Override
            public int compare(EntityWrapper<T> a, EntityWrapper<T> b) {
                int byIndex = indexOrder(a.getIndex()).compareTo(indexOrder(b.getIndex()));
                if (byIndex != 0 || !byPinyin) {
                    return byIndex;
                }
                return a.getPinyin().compareTo(b.getPinyin());
            }
        });
        wrappers = sorted;
        if (layout != null) {
            layout.refresh();
        }
        if (callback != null) {
            callback.onFinished(sorted);
        }
    }

    /** "#" sorts after the letters. */
    private static String indexOrder(String index) {
        return "#".equals(index) ? "~" : index;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        this.onItemContentClickListener = listener;
    }

    void attach(IndexableLayout layout) {
        this.layout = layout;
    }

    List<EntityWrapper<T>> getWrappers() {
        return wrappers;
    }

    void onContentClick(View v, int currentPosition) {
        if (onItemContentClickListener != null) {
            EntityWrapper<T> wrapper = wrappers.get(currentPosition);
            onItemContentClickListener.onItemClick(v, wrapper.getOriginalIndex(), currentPosition,
                    wrapper.getData());
        }
    }
}
