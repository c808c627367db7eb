// Stand-in for IndexableRecyclerView's me.yokeyword.indexablerv.IndexableHeaderAdapter (library not
// served by Maven Central): a block of rows listed above the indexed items, with its own index
// entry and title row.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class IndexableHeaderAdapter<T> {
    private final String index;
    private final String indexTitle;
    private final List<T> datas;

    /**
     * @param index      the entry in the index bar (e.g. "热")
     * @param indexTitle the title row above the block (e.g. "热门城市"); null for none
     * @param datas      one row per item
     */
    public IndexableHeaderAdapter(String index, String indexTitle, List<T> datas) {
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas;
    }

    /** The RecyclerView view type of this block's rows; distinct for each header. */
    public abstract int getItemViewType();

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    String getIndex() {
        return index;
    }

    String getIndexTitle() {
        return indexTitle;
    }

    List<T> getDatas() {
        return datas;
    }
}
