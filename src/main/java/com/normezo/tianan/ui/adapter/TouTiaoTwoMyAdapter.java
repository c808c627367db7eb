package com.normezo.tianan.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normezo.tianan.R;
import com.normezo.tianan.ui.activity.TabSelectActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The "my columns" grid of TabSelectActivity. A tap and a long press go to the callback; a drag
 * (through MyItemTouchHandler) moves a column, one neighbour at a time, and each step is reported
 * with onSwapItem so the caller can keep its id list in the same order. The first
 * TabSelectActivity.mustCount columns are fixed and are neither moved nor displaced.
 */
public class TouTiaoTwoMyAdapter extends RecyclerView.Adapter<TouTiaoTwoMyAdapter.ViewHolder> {

    public interface AdapterCallBack {
        boolean onItemLongClickListener(ViewHolder viewHolder, int position);

        void onItemClickListener(ViewHolder viewHolder, int position);

        void onSwapItem(int a, int b);
    }

    private final LayoutInflater mInflater;
    private final ArrayList<String> mData;
    private final AdapterCallBack mCallBack;

    public TouTiaoTwoMyAdapter(Context context, ArrayList<String> data, AdapterCallBack callBack) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mCallBack = callBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_toutiao_two, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.title.setText(mData.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    mCallBack.onItemClickListener(holder, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                return pos != RecyclerView.NO_POSITION && mCallBack.onItemLongClickListener(holder, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Moves the column at fromPosition to toPosition. Returns false, and changes nothing, when
     * either position is one of the fixed columns.
     */
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < TabSelectActivity.mustCount || toPosition < TabSelectActivity.mustCount) {
            return false;
        }
        int step = fromPosition < toPosition ? 1 : -1;
        for (int i = fromPosition; i != toPosition; i += step) {
            Collections.swap(mData, i, i + step);
            mCallBack.onSwapItem(i, i + step);
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_item_toutiao_two_title);
        }
    }
}
