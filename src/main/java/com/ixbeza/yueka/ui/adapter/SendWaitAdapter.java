/*
 * Lists cameramen to choose from, each row showing an avatar, a nickname and a distance line in
 * kilometres, and reports two kinds of taps back to the caller. onCreateViewHolder hands the
 * adapter's two listeners to each ViewHolder as it builds it. The holder registers itself as click
 * handler on the whole row and on the choose text, then routes each tap by view id. Because
 * holders copy the listeners at creation, the setters have to be called before the RecyclerView
 * creates its rows.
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
import com.ixbeza.yueka.data.bean.GetChooseCameramanBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SendWaitAdapter extends RecyclerView.Adapter<SendWaitAdapter.ViewHolder> {
    public List<GetChooseCameramanBean.CameramanBean> datas = null;
    public Context context;

    public SendWaitAdapter(List<GetChooseCameramanBean.CameramanBean> datas) {
        this.datas = datas;
    }

    public SendWaitAdapter(List<GetChooseCameramanBean.CameramanBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    /**
     * Read only in onCreateViewHolder. A holder made while these are null never reports that tap,
     * even after a setter runs.
     */
    private OnOrderListener mOnOrderListener = null;
    private OnDetailListener mOnDetailListener = null;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyler_send, parent, false);
        return new ViewHolder(view, mOnOrderListener, mOnDetailListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Picasso.with(context).load(datas.get(position).avatar + "?imageView2/2/w/90").placeholder(R.mipmap.man)
                .into(holder.mSendRiAvatar);
        holder.mSendTvName.setText(datas.get(position).nickname);
        // distance is joined into the text as it stands, with "km" after it; no rounding or unit
        // conversion is done here.
        holder.mSendTvDistance.setText("摄影师距离你大约" + datas.get(position).distance + "km");
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RoundedImageView mSendRiAvatar;
        private TextView mSendTvName;
        private TextView mSendTvDistance;
        private TextView mSendTvTochoose;
        public RelativeLayout mRlAll;
        private OnOrderListener mOnOrderListener = null;
        private OnDetailListener mOnDetailListener = null;

        public ViewHolder(View view, OnOrderListener onOrderListener, OnDetailListener onDetailListener) {
            super(view);
            mSendRiAvatar = (RoundedImageView) view.findViewById(R.id.send_ri_avatar);
            mSendTvName = (TextView) view.findViewById(R.id.send_tv_name);
            mSendTvDistance = (TextView) view.findViewById(R.id.send_tv_distance);
            mSendTvTochoose = (TextView) view.findViewById(R.id.send_tv_tochoose);
            mRlAll = (RelativeLayout) view.findViewById(R.id.item_rl_all);

            mOnOrderListener = onOrderListener;
            mOnDetailListener = onDetailListener;

            // Both targets share this handler; onClick tells them apart by view id.
            mSendTvTochoose.setOnClickListener(this);
            mRlAll.setOnClickListener(this);
        }

        //定义点击事件
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_rl_all:
                    // The position is read from the holder when the tap happens, not stored at
                    // bind time.
                    if (mOnDetailListener != null) mOnDetailListener.onClick(view, getPosition());
                    break;
                case R.id.send_tv_tochoose:
                    if (mOnOrderListener != null) mOnOrderListener.onClick(view, getPosition());
                    break;
            }
        }
    }

    //下单的点击事件
    public interface OnOrderListener {
        void onClick(View view, int position);
    }

    /**
     * Both setters share one name and differ only by parameter type, so a lambda or null argument
     * would be ambiguous. Pass a value typed as OnOrderListener or OnDetailListener.
     */
    public void setOnItemClickListener(OnOrderListener onOrderListener) {
        mOnOrderListener = onOrderListener;
    }

    //详情的点击事件
    public interface OnDetailListener {
        void onClick(View view, int position);
    }

    public void setOnItemClickListener(OnDetailListener onDetailListener) {
        mOnDetailListener = onDetailListener;
    }

}
