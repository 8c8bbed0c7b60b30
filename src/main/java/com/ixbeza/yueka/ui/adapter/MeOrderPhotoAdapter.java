/*
 * Shows order photos as rounded images that Picasso loads from each OrderInfoPhotoBean's url, with
 * no click handling. A null list gives zero rows.
 */
package com.ixbeza.yueka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.bean.OrderInfoPhotoBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MeOrderPhotoAdapter extends RecyclerView.Adapter<MeOrderPhotoAdapter.ViewHolder> {


    public Context context;
    public List<OrderInfoPhotoBean> datas=null;

    public MeOrderPhotoAdapter(List<OrderInfoPhotoBean> datas) {
        this.datas = datas;
    }

    public MeOrderPhotoAdapter(List<OrderInfoPhotoBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView mIvPhoto;


        public ViewHolder(View view) {
            super(view);
            mIvPhoto = (RoundedImageView) view.findViewById(R.id.me_iv_photo);
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyle_meorderphoto, parent, false);
        return new MeOrderPhotoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

      // Picasso is given the adapter's context field, which only the two-argument constructor
      // sets; default03 stays in the image view until the url has loaded.
      Picasso.with(context)
              .load(datas.get(position).url)
              .placeholder(R.mipmap.default03)
              .into(holder.mIvPhoto);


    }

    @Override
    public int getItemCount() {

        return datas != null ? datas .size() : 0;
    }
}
