/*
 * Binds each string in the list to a single title TextView in the row layout passed to the
 * constructor.
 */
package com.normezo.tianan.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normezo.tianan.R;

import java.util.List;

public class TouTiaoTwoAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public TouTiaoTwoAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The layout given to the constructor must contain this view id, or the text has nowhere
        // to go.
        helper.setText(R.id.tv_item_toutiao_two_title,item);


    }
}
