// Stand-in for com.classic.common.MultipleStatusView (library not served by Maven Central): a
// RelativeLayout that switches between its own children (the content) and the loading, empty and
// no-network views it makes itself; a tap on the no-network view runs the retry listener.
package com.classic.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class MultipleStatusView extends RelativeLayout {
    private View loadingView;
    private View emptyView;
    private View noNetworkView;
    private OnClickListener onRetryClickListener;
    /** Content children hidden while a status view shows, with the visibility they had. */
    private final Map<View, Integer> hiddenContent = new HashMap<>();

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        this.onRetryClickListener = listener;
    }

    public void showContent() {
        hideStatusViews();
        for (Map.Entry<View, Integer> entry : hiddenContent.entrySet()) {
            // A child the app showed again meanwhile keeps what the app set.
            if (entry.getKey().getVisibility() == View.GONE) {
                entry.getKey().setVisibility(entry.getValue());
            }
        }
        hiddenContent.clear();
    }

    public void showLoading() {
        if (loadingView == null) {
            ProgressBar progressBar = new ProgressBar(getContext());
            loadingView = addStatusView(progressBar);
        }
        showStatus(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = addStatusView(makeText("暂无数据"));
        }
        showStatus(emptyView);
    }

    public void showNoNetwork() {
        if (noNetworkView == null) {
            noNetworkView = addStatusView(makeText("网络连接失败，点击重试"));
            noNetworkView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRetryClickListener != null) {
                        onRetryClickListener.onClick(v);
                    }
                }
            });
        }
        showStatus(noNetworkView);
    }

    private TextView makeText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * Unlike the library, which inflates its loading, empty and no-network views from layouts that
     * XML attributes can replace, this stub builds them in code as a bare ProgressBar or grey
     * centred text, and its constructors read no such attributes.
     */
    private View addStatusView(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        view.setVisibility(View.GONE);
        addView(view, params);
        return view;
    }

    private boolean isStatusView(View view) {
        return view == loadingView || view == emptyView || view == noNetworkView;
    }

    private void hideStatusViews() {
        for (View view : new View[]{loadingView, emptyView, noNetworkView}) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void showStatus(View statusView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isStatusView(child) && !hiddenContent.containsKey(child)) {
                hiddenContent.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
        }
        hideStatusViews();
        statusView.setVisibility(View.VISIBLE);
    }
}
