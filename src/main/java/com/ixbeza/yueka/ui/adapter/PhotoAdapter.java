/*
 * Feeds a RecyclerView with small rounded thumbnails, one row per element of an untyped list whose
 * elements must be image URL strings. Each row inflates the mini photo layout, and binding hands
 * the URL at that position to Picasso, which shows a placeholder until the image arrives.
 */
package com.ixbeza.yueka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbeza.yueka.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    public ArrayList datas = null;
    public Context context;

    public PhotoAdapter(ArrayList datas, Context context) {
        this.datas = datas;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recyler_photo_mini, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast means a non-String element throws ClassCastException while binding.
        Picasso.with(context)
                .load((String) datas.get(position))
                .placeholder(R.mipmap.default03)
                .into(holder.mIvPhoto);
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return datas == null ? 0 : datas.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView mIvPhoto;

        public ViewHolder(View itemView) {
            super(itemView);

            mIvPhoto = (RoundedImageView) itemView.findViewById(R.id.item_iv_photo);
        }
    }


}
