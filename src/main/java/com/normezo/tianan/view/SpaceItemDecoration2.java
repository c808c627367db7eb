package com.normezo.tianan.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gaps around the cards of a two-column grid (the insurance shop). Items that span the whole row
 * (the titles) get no gap; a card gets the full gap on its outer side and half of it towards the
 * other column, so both columns come out the same width.
 */
public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SpaceItemDecoration2(Context context) {
        mSpace = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof GridLayoutManager.LayoutParams)) {
            return;
        }
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) params;
        if (lp.getSpanSize() != 1) {
            return;
        }
        if (lp.getSpanIndex() == 0) {
            outRect.left = mSpace;
            outRect.right = mSpace / 2;
        } else {
            outRect.left = mSpace / 2;
            outRect.right = mSpace;
        }
        outRect.bottom = mSpace;
    }
}
