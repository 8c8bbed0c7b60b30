/*
 * Lists original photos in a RecyclerView whose rows can enter a selection mode. Each bind loads
 * the thumbnail through Picasso and, in editing mode, shows the selected icon only if the row's
 * photoId matches an entry of the shared static ListHolder.itemList, which the three-argument
 * constructor starts afresh. Selection itself happens outside: the ViewHolder forwards taps on the
 * photo, the unselected icon and the selected icon to three separate listeners, and callers change
 * the list and refresh the rows.
 */
package com.ixbeza.yueka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbeza.yueka.R;
import com.ixbeza.yueka.selection.ListHolder;
import com.ixbeza.yueka.data.bean.GetOriginalPhotoBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PhotoChooseAdapter
        extends RecyclerView.Adapter<PhotoChooseAdapter.ViewHolder> {

    public List<GetOriginalPhotoBean.PhotoBean> datas = null;
    public Context context;
    public boolean isediting;

    /**
     * Leaves context null, isediting false and the shared selection list as it was.
     */
    public PhotoChooseAdapter(List<GetOriginalPhotoBean.PhotoBean> datas) {
        this.datas = datas;

    }

    public PhotoChooseAdapter(
            List<GetOriginalPhotoBean.PhotoBean> datas, boolean isediting, Context context) {
        this.datas = datas;
        this.isediting = isediting;
        this.context = context;
        // Discards any earlier selection; the size is only an initial capacity, and a null datas
        // throws NullPointerException here.
        ListHolder.itemList = new ArrayList<>(datas.size());
    }

    private OnSelectListener mOnSelectListener = null;
    private OnUnselectListener mOnUnselectListener = null;
    private OnPhotoClickListener mOnPhotoClickListener = null;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recyle_buyphoto, parent, false);
        // Listeners are copied into the holder at creation, so register them before the list first
        // lays out; holders created earlier keep their old, possibly null, values.
        return new ViewHolder(view, mOnPhotoClickListener, mOnSelectListener, mOnUnselectListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Picasso.with(context)
                .load(datas.get(position).url_thumb)
                .placeholder(R.mipmap.default03)
                .into(holder.mIvPhoto);
        // Both icons are set on every bind because a recycled holder may still show the state of
        // the row it held before.
        if (isediting) {

            holder.mIvUnselected.setVisibility(View.VISIBLE);
            holder.mIvSelected.setVisibility(View.GONE);

            for (int i = 0; i < ListHolder.itemList.size(); i++) {
                // Ids are compared as text, so for example an Integer 42 entry and a "42" photoId
                // both become "42" and count as a match.
                if ((ListHolder.itemList.get(i) + "").equals(datas.get(position).photoId + "")) {
                    holder.mIvUnselected.setVisibility(View.GONE);
                    holder.mIvSelected.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.mIvUnselected.setVisibility(View.GONE);
            holder.mIvSelected.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return datas == null ? 0 : datas.size();
    }

    public interface OnSelectListener {
        void onItemClick(View view, int position);
    }

    public interface OnUnselectListener {
        void onItemClick(View view, int position);
    }

    public interface OnPhotoClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * The overloads are chosen by argument type; since all three interfaces share one method
     * shape, a bare lambda or a null literal is ambiguous, so pass a typed instance or cast.
     */
    public void setOnItemClickListener(OnPhotoClickListener onItemClickListener) {
        this.mOnPhotoClickListener = onItemClickListener;
    }

    public void setOnItemClickListener(OnSelectListener onItemClickListener) {
        this.mOnSelectListener = onItemClickListener;
    }

    public void setOnItemClickListener(OnUnselectListener onItemClickListener) {
        this.mOnUnselectListener = onItemClickListener;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private RoundedImageView mIvPhoto;
        private ImageView mIvSelected;
        private ImageView mIvUnselected;

        private OnPhotoClickListener mOnPhotoClickListener = null;
        private OnSelectListener mOnSelectListener = null;
        private OnUnselectListener mOnUnselectListener = null;


        public ViewHolder(View itemView,
                          OnPhotoClickListener onPhotoClickListener,
                          OnSelectListener onSelectListener,
                          OnUnselectListener onUnselectListener) {
            super(itemView);

            mIvPhoto = (RoundedImageView) itemView.findViewById(R.id.item_iv_photo);
            mIvSelected = (ImageView) itemView.findViewById(R.id.item_iv_seleted);
            mIvUnselected = (ImageView) itemView.findViewById(R.id.item_iv_unselected);

            this.mOnPhotoClickListener = onPhotoClickListener;
            this.mOnSelectListener = onSelectListener;
            this.mOnUnselectListener = onUnselectListener;


            mIvPhoto.setOnClickListener(this);
            mIvSelected.setOnClickListener(this);
            mIvUnselected.setOnClickListener(this);

        }

        /**
         * Tapping the unselected icon calls the select listener and tapping the selected icon the
         * unselect listener; with no listener set the tap does nothing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_iv_photo:
                    if (mOnPhotoClickListener != null) {
                        mOnPhotoClickListener.onItemClick(v, getPosition());
                    }
                    break;
                case R.id.item_iv_unselected:
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onItemClick(v, getPosition());
                    }
                    break;
                case R.id.item_iv_seleted:
                    if (mOnUnselectListener != null) {
                        mOnUnselectListener.onItemClick(v, getPosition());
                    }
                    break;
            }
        }
    }

    /**
     * position must lie in 0..datas.size(); notifying just that row lets it animate in.
     */
    public void addItem(GetOriginalPhotoBean.PhotoBean photoBean, int position) {
        datas.add(position, photoBean);
        notifyItemInserted(position);
    }

    public void removeItem(GetOriginalPhotoBean.PhotoBean photoBean) {
        // If the bean is absent, indexOf returns -1 and remove(-1) throws
        // IndexOutOfBoundsException.
        int position = datas.indexOf(photoBean);
        datas.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Rebinds every row so the icons follow the new mode; a null argument throws
     * NullPointerException on unboxing.
     */
    public void setIsediting(Boolean isediting) {
        this.isediting = isediting;
        notifyDataSetChanged();
    }
}
