/*
 * Shows order photos as small thumbnails, loading each bean's url_thumb with Picasso, with no
 * click handling; a null list gives zero rows.
 */
package com.ixbeza.yueka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.bean.OrderInfoPhotoBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderPhotoAdapter extends RecyclerView.Adapter<OrderPhotoAdapter.ViewHolder> {

    public OrderPhotoAdapter(List<OrderInfoPhotoBean> datas){
        this.datas = datas;
    }

    public OrderPhotoAdapter(List<OrderInfoPhotoBean> datas ,Context context){
        this.datas = datas;
        this.context = context;

    }
    public List<OrderInfoPhotoBean> datas = null;
    public  Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvPhoto;
        public ViewHolder(View view) {
        super(view);
            mIvPhoto = (ImageView)view.findViewById(R.id.item_iv_photo);

        }

    }

    @Override
    public OrderPhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyler_photo_mini, parent, false);
        return new OrderPhotoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Loads url_thumb rather than url and sets no placeholder, so the man image appears only
        // if loading fails; Picasso is given the context field, which only the two-argument
        // constructor sets.
        Picasso.with(context).load(datas.get(position).url_thumb)
                .error(R.mipmap.man).into(holder.mIvPhoto);
    }

    @Override
    public int getItemCount() {

        return datas != null ? datas.size() : 0;
    }
}
