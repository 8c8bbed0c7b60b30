/*
 * Shows a list of photos, one ImageView per entry of a raw ArrayList, loading each entry through
 * Picasso with the same placeholder as the comment list. The list and Context are kept as given.
 */
package com.ixbeza.yueka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbeza.yueka.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SendManphotosAdapter extends RecyclerView.Adapter<SendManphotosAdapter.ViewHolder> {
    /**
     * Raw type: each element is cast to String at bind time, so a non-String entry throws
     * ClassCastException in onBindViewHolder.
     */
    public ArrayList datas = null;
    public Context context;

    public SendManphotosAdapter(ArrayList datas) {
        this.datas = datas;
    }

    public SendManphotosAdapter(ArrayList datas, Context context) {
        this.datas = datas;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyler_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The URL is loaded as stored, with no size suffix added.
        Picasso.with(context).load((String)(datas.get(position))).placeholder(R.mipmap.man).into(holder.mIvPhoto);
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvPhoto;

        public ViewHolder(View view) {
            super(view);
            mIvPhoto = (ImageView) view.findViewById(R.id.item_iv_photo);
        }

    }
}
