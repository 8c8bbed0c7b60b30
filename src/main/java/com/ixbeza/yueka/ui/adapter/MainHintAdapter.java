/*
 * Shows a list of AmapHintBean entries as rows with a title and a detail line, and reports a tap
 * on a row to a single click listener. The adapter holds the list and the listener;
 * onCreateViewHolder hands the current listener to each new ViewHolder, which keeps it and calls
 * it with the row position when the row's outer layout is clicked. Set the listener before rows
 * are created, because holders made earlier keep the value they were given.
 */
package com.ixbeza.yueka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.bean.AmapHintBean;

import java.util.List;

public class MainHintAdapter extends RecyclerView.Adapter<MainHintAdapter.ViewHolder> {

    /**
     * Assigned only by the two-argument constructor; none of the methods here read it.
     */
    public Context context;
    public List<AmapHintBean> datas;

    public MainHintAdapter(List<AmapHintBean> datas) {
        this.datas = datas;
    }

    public MainHintAdapter(List<AmapHintBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }


    private MainHintAdapter.OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTvTitle;
        public TextView mTvDetail;
        private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener = null;
        public RelativeLayout mRlAll;

        public ViewHolder(View view, OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
            super(view);
            mTvTitle = (TextView) view.findViewById(R.id.item_tv_title);
            mTvDetail = (TextView) view.findViewById(R.id.item_tv_detail);
            mRlAll = (RelativeLayout) view.findViewById(R.id.item_rl_all);
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
            // Only item_rl_all has this holder as its click handler, so onClick needs just one
            // case.
            mRlAll.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_rl_all:
                    if (mOnRecyclerViewItemClickListener != null) {
                        // getPosition gives the holder's position at click time, which the
                        // listener can use as an index into datas.
                        mOnRecyclerViewItemClickListener.onItemClick(view, getPosition());
                    }
                    break;
            }
        }
    }

    @Override
    public MainHintAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyler_addresshint, parent, false);
        return new MainHintAdapter.ViewHolder(view, mOnRecyclerViewItemClickListener);
    }

    @Override
    public void onBindViewHolder(MainHintAdapter.ViewHolder holder, int position) {
        // Title and details come from the same entry, so the list needs an entry for every
        // position below getItemCount.
        holder.mTvTitle.setText(datas.get(position).title);
        holder.mTvDetail.setText(datas.get(position).details);
    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows rather than a NullPointerException.
        return datas != null ? datas.size() : 0;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(MainHintAdapter.OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener) {
        this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
    }


}
