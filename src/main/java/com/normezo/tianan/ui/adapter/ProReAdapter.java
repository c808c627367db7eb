/*
 * Shows a vertical list of sections, each with a title and a non-scrolling grid of its content
 * items. The adapter inflates one row layout per section. On each bind it builds a fresh
 * GridAdapter from that section's content list, passing along the shared Context and
 * FragmentManager. The list given at construction is kept by reference and is the one that later
 * additions grow.
 */
package com.normezo.tianan.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normezo.tianan.R;
import com.normezo.tianan.bean.other.SupportBean;

import java.util.List;

public class ProReAdapter extends RecyclerView.Adapter<ProReAdapter.ViewHolder> {

    Context context;
    private List<SupportBean> mdata;
    private final LayoutInflater inflater;
    FragmentManager fragmentManager;

    public ProReAdapter(Context context, List<SupportBean> data, FragmentManager fragmentManager) {
        this.context = context;
        mdata = data;
        inflater = LayoutInflater.from(context);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView itself, while the parent
        // still supplies the layout params.
        View inflate = inflater.inflate(R.layout.prore_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title_pre.setText(mdata.get(position).getTitles());
        // A new GridAdapter is made on every bind, so a recycled row never shows the grid of the
        // section it held before.
        GridAdapter gridAdapter = new GridAdapter(context, mdata.get(position).getContentList(), fragmentManager);
        holder.myGradeview.setAdapter(gridAdapter);
    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title_pre;
        MyGridView myGradeview;

        public ViewHolder(View itemView) {
            super(itemView);
            title_pre = itemView.findViewById(R.id.title_pre);
            myGradeview = itemView.findViewById(R.id.myGradeview);
        }
    }

    public void setData(List<SupportBean> data) {
        // The new items are appended to the list the constructor received, so they also show up in
        // the caller's list.
        mdata.addAll(data);
    }
}
