// Stand-in for IndexableRecyclerView's me.yokeyword.indexablerv.IndexableLayout (library not served
// by Maven Central): a RecyclerView listing the header blocks, then the items of an
// IndexableAdapter grouped by initial with a title row per initial, and an index bar at the right
// edge; tapping an index entry scrolls to its block and, with setOverlayStyle_Center, shows the
// entry large in the middle for a moment.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one flat row list: first the header blocks, then the adapter's sorted items with a title
 * row before each new initial. RowAdapter maps each row back to its header or item adapter.
 * refresh() rebuilds the rows and the index bar whenever the adapter, a header or the sorted data
 * changes. In the library, the index bar follows a finger dragged along it and the current title
 * stays pinned at the top; this stub reacts only to a tap on a single entry and pins no title.
 */
public class IndexableLayout extends FrameLayout {
    private static final int TYPE_TITLE = Integer.MAX_VALUE;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;

    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private final TextView overlay;
    private final List<IndexableHeaderAdapter<?>> headers = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    private IndexableAdapter<?> adapter;
    private int compareMode;
    private boolean centerOverlay;

    private final Runnable hideOverlay = new Runnable() {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    };

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setAdapter(new RowAdapter());

        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));

        overlay = new TextView(context);
        int size = dp(72);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        overlay.setTextColor(Color.WHITE);
        overlay.setBackgroundColor(0x99000000);
        overlay.setVisibility(View.GONE);
        addView(overlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /** How items are ordered inside an initial: 0 keeps the given order, others use the pinyin. */
    public void setCompareMode(int mode) {
        this.compareMode = mode;
    }

    /** Shows the tapped index entry large in the middle of the list for a moment. */
    public void setOverlayStyle_Center() {
        this.centerOverlay = true;
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        refresh();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> headerAdapter) {
        headers.add(headerAdapter);
        refresh();
    }

    int getCompareMode() {
        return compareMode;
    }

    /** Rebuilds the rows and the index bar from the headers and the adapter's sorted items. */
    void refresh() {
        rows.clear();
        indexBar.removeAllViews();
        for (IndexableHeaderAdapter<?> header : headers) {
            addIndexEntry(header.getIndex(), rows.size());
            if (header.getIndexTitle() != null && adapter != null) {
                rows.add(new Row(TYPE_TITLE, header.getIndexTitle(), null, 0));
            }
            int count = header.getDatas() == null ? 0 : header.getDatas().size();
            for (int i = 0; i < count; i++) {
                rows.add(new Row(header.getItemViewType(), null, header, i));
            }
        }
        if (adapter != null) {
            String last = null;
            List<? extends EntityWrapper<?>> wrappers = adapter.getWrappers();
            for (int i = 0; i < wrappers.size(); i++) {
                String index = wrappers.get(i).getIndex();
                if (!index.equals(last)) {
                    last = index;
                    addIndexEntry(index, rows.size());
                    rows.add(new Row(TYPE_TITLE, index, null, 0));
                }
                rows.add(new Row(TYPE_CONTENT, null, null, i));
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void addIndexEntry(final String index, final int position) {
        if (index == null) {
            return;
        }
        TextView entry = new TextView(getContext());
        entry.setText(index);
        entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        entry.setGravity(Gravity.CENTER);
        entry.setPadding(dp(6), dp(2), dp(6), dp(2));
        entry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                } else {
                    recyclerView.scrollToPosition(position);
                }
                if (centerOverlay) {
                    overlay.setText(index);
                    overlay.setVisibility(View.VISIBLE);
                    removeCallbacks(hideOverlay);
                    postDelayed(hideOverlay, 500);
                }
            }
        });
        indexBar.addView(entry);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private static <T extends IndexableEntity> void bindContent(IndexableAdapter<T> adapter,
                                                                RecyclerView.ViewHolder holder, int i) {
        adapter.onBindContentViewHolder(holder, adapter.getWrappers().get(i).getData());
    }

    private static <T> void bindHeader(IndexableHeaderAdapter<T> header, RecyclerView.ViewHolder holder, int i) {
        header.onBindContentViewHolder(holder, header.getDatas().get(i));
    }

    /** One row: a title, an item of the adapter, or an item of a header block. */
    private static class Row {
        final int type;
        final String title;
        final IndexableHeaderAdapter<?> header;
        final int position;

        Row(int type, String title, IndexableHeaderAdapter<?> header, int position) {
            this.type = type;
            this.title = title;
            this.header = header;
            this.position = position;
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return adapter.onCreateTitleViewHolder(parent);
            }
            if (viewType == TYPE_CONTENT) {
                final RecyclerView.ViewHolder holder = adapter.onCreateContentViewHolder(parent);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            adapter.onContentClick(v, rows.get(position).position);
                        }
                    }
                });
                return holder;
            }
            for (IndexableHeaderAdapter<?> header : headers) {
                if (header.getItemViewType() == viewType) {
                    return header.onCreateContentViewHolder(parent);
                }
            }
            throw new IllegalStateException("no header adapter for view type " + viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.type == TYPE_TITLE) {
                adapter.onBindTitleViewHolder(holder, row.title);
            } else if (row.type == TYPE_CONTENT) {
                bindContent(adapter, holder, row.position);
            } else {
                bindHeader(row.header, holder, row.position);
            }
        }
    }
}
