package com.normezo.tianan.base.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normezo.tianan.base.recyclerview.ViewHolder;

import java.util.ArrayList;

/**
 * A list adapter for one row layout. Subclasses fill a row in bindData. The list is the caller's
 * own, so a caller that changes it and calls notifyDataSetChanged sees the change. A click on a
 * row reports the row's item and position to the OnItemClickListener.
 * <p>
 * Written in Java on purpose: Kotlin subclasses override bindData with the item type either
 * nullable or not, and use both mContext and context.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected ArrayList<T> mData;
    private final int mLayoutId;
    private OnItemClickListener mItemClickListener;

    public CommonAdapter(Context context, ArrayList<T> data, int layoutId) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
    }

    public Context getContext() {
        return mContext;
    }

    protected abstract void bindData(ViewHolder holder, T data, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Set before bindData, so that a row whose bindData sets its own click listener keeps it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(mData.get(pos), pos);
                }
            }
        });
        bindData(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** Callers turn on stable ids; the position is the id. */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
