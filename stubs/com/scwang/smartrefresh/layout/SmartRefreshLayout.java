// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (library not served by Maven
// Central): a layout around one content view. Pulling the content down from its top starts a
// refresh, pulling it up from its bottom starts a load-more; each runs its listener and lasts until
// the caller ends it with finishRefresh / finishLoadMore. No header or footer is drawn: the content
// moves with the finger and stays moved while the refresh or load-more runs.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    /** Pull distance (px) that starts a refresh, and the height the content rests at meanwhile. */
    private final int headerHeight;
    /** Pull distance (px) that starts a load-more. */
    private final int footerHeight;

    private float dragRate = 0.5f;
    private float headerMaxDragRate = 2.5f;
    private boolean enableHeaderTranslationContent = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private SimpleMultiPurposeListener multiPurposeListener;

    private float downY;
    /** 1 while the header is pulled, -1 while the footer is pulled, 0 otherwise. */
    private int pull;
    /** Current offset of the content in px: positive down (header), negative up (footer). */
    private int offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        footerHeight = headerHeight;
    }

    /** How far the content moves per px of finger movement. */
    public void setDragRate(float rate) {
        this.dragRate = rate;
    }

    /** The farthest the header can be pulled, as a multiple of its height. */
    public void setHeaderMaxDragRate(float rate) {
        this.headerMaxDragRate = rate;
    }

    /** Whether the content moves down with the pulled header. */
    public void setEnableHeaderTranslationContent(boolean enabled) {
        this.enableHeaderTranslationContent = enabled;
        if (!enabled && offset > 0) {
            getContent().setTranslationY(0);
        }
    }

    /** Whether load-more may start while the content is shorter than the layout. */
    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        this.enableLoadMoreWhenContentNotFull = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        this.multiPurposeListener = listener;
    }

    @Override
    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            settle(0);
        }
    }

    @Override
    public void finishLoadMore() {
        if (loading) {
            loading = false;
            settle(0);
        }
    }

    /** Ends the load-more and allows no further one until setNoMoreData(false). */
    @Override
    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0 && !startPull(ev.getY())) {
                    return true;
                }
                drag((int) ((ev.getY() - downY) * dragRate));
                return true;
            case MotionEvent.ACTION_UP:
                release();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pull = 0;
                settle(0);
                return true;
            default:
                return true;
        }
    }

    /** Starts pulling the header or the footer once the finger has moved far enough. */
    private boolean startPull(float y) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        float dy = y - downY;
        if (dy > touchSlop && onRefreshListener != null && !canScroll(content, -1)) {
            pull = 1;
        } else if (dy < -touchSlop && onLoadMoreListener != null && !noMoreData
                && !canScroll(content, 1)
                && (enableLoadMoreWhenContentNotFull || canScroll(content, -1))) {
            pull = -1;
        } else {
            return false;
        }
        downY = y;
        return true;
    }

    private void drag(int distance) {
        if (pull > 0) {
            int max = (int) (headerHeight * headerMaxDragRate);
            offset = Math.max(0, Math.min(distance, max));
            moveContent();
            if (multiPurposeListener != null) {
                multiPurposeListener.onHeaderPulling(null, offset / (float) headerHeight, offset,
                        headerHeight, max - headerHeight);
            }
        } else if (pull < 0) {
            offset = Math.min(0, Math.max(distance, -footerHeight));
            moveContent();
        }
    }

    private void release() {
        if (pull > 0 && offset >= headerHeight) {
            pull = 0;
            refreshing = true;
            settle(headerHeight);
            onRefreshListener.onRefresh(this);
        } else if (pull < 0 && -offset >= footerHeight) {
            pull = 0;
            loading = true;
            settle(-footerHeight);
            onLoadMoreListener.onLoadMore(this);
        } else {
            pull = 0;
            settle(0);
        }
    }

    /** Puts the content at {@code target} after the finger lets go or the work ends. */
    private void settle(int target) {
        boolean header = offset > 0 || target > 0;
        offset = target;
        moveContent();
        if (header && multiPurposeListener != null) {
            int max = (int) (headerHeight * headerMaxDragRate);
            multiPurposeListener.onHeaderReleasing(null, target / (float) headerHeight, target,
                    headerHeight, max - headerHeight);
        }
    }

    private void moveContent() {
        View content = getContent();
        if (content != null && (offset <= 0 || enableHeaderTranslationContent)) {
            content.setTranslationY(offset);
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** Whether the view, or a scrolling view inside it, can still scroll that way (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
