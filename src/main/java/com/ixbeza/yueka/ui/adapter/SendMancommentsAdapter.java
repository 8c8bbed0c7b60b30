/*
 * Fills RecyclerView rows with evaluations from GetCameramanInfoBean. onCreateViewHolder inflates
 * item_recyler_comment, and the ViewHolder looks up its avatar, text and five star views once.
 * onBindViewHolder then fills those views for a position and hands the score to setStarRl. The
 * list is held by reference and getItemCount caps it, so only positions 0 to 19 are ever bound.
 * The Context given to the constructor is what Picasso uses to load avatars.
 */
package com.ixbeza.yueka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.bean.GetCameramanInfoBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SendMancommentsAdapter extends RecyclerView.Adapter<SendMancommentsAdapter.ViewHolder> {
    /**
     * Held by reference, not copied. Changes to the caller's list appear only when the
     * RecyclerView next asks for the count or binds a row, since nothing here calls a notify
     * method.
     */
    public List<GetCameramanInfoBean.EvaluationBean> datas = null;
    public Context context;

    public SendMancommentsAdapter(List<GetCameramanInfoBean.EvaluationBean> datas, Context context) {
        this.datas = datas;
        this.context=context;
    }

    /**
     * With this constructor, context stays null, and that null is what onBindViewHolder hands to
     * Picasso.with.
     */
    public SendMancommentsAdapter(List<GetCameramanInfoBean.EvaluationBean> datas) {
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; passing parent
        // still lets the layout's own size params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyler_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The fixed suffix is appended to every avatar URL as it stands, and the placeholder shows
        // until the image loads. With a null avatar the concatenation yields a string starting
        // with "null", not a null URL.
        Picasso.with(context).load(datas.get(position).avatar+"?imageView2/2/w/90").placeholder(R.mipmap.man)
                .into(holder.mItemRvAvatar);
        holder.mItemTvNickname.setText(datas.get(position).nickname);
        holder.mItemTvDate.setText(datas.get(position).addTime);
        holder.mItemTvCommentdetail.setText(datas.get(position).content);
        setStarRl(holder,datas.get(position).score);
    }

    // At most 20 comments are shown
    @Override
    public int getItemCount() {
        // Worked cases: a null list gives 0, 7 entries give 7, exactly 20 give 20, and 21 or 25
        // give 20, so positions from 20 on are never bound.
        return datas != null ? (datas.size()<21?datas.size():20) : 0;
    }

    /**
     * Holds the row's child views, found once in the constructor, so binding does no lookups. The
     * fields are private but still reachable from the enclosing adapter, because it is a nested
     * class.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //    头像、昵称、时间、星级、评论内容
        private RoundedImageView mItemRvAvatar;
        private TextView mItemTvNickname;
        private TextView mItemTvDate;
        private ImageView mMeIvStar1;
        private ImageView mMeIvStar2;
        private ImageView mMeIvStar3;
        private ImageView mMeIvStar4;
        private ImageView mMeIvStar5;
        private TextView mItemTvCommentdetail;

        public ViewHolder(View view) {
            super(view);
            mItemRvAvatar = (RoundedImageView) view.findViewById(R.id.item_rv_avatar);
            mItemTvNickname = (TextView) view.findViewById(R.id.item_tv_nickname);
            mItemTvDate = (TextView) view.findViewById(R.id.item_tv_date);
            mMeIvStar1 = (ImageView) view.findViewById(R.id.me_iv_star1);
            mMeIvStar2 = (ImageView) view.findViewById(R.id.me_iv_star2);
            mMeIvStar3 = (ImageView) view.findViewById(R.id.me_iv_star3);
            mMeIvStar4 = (ImageView) view.findViewById(R.id.me_iv_star4);
            mMeIvStar5 = (ImageView) view.findViewById(R.id.me_iv_star5);
            mItemTvCommentdetail = (TextView) view.findViewById(R.id.item_tv_commentdetail);
        }

    }
    /**
     * Only "1" to "5" light stars. Any other score, such as "0", "4.5" or null, shows five unlit
     * stars, so a recycled holder never keeps the stars of the row it showed before.
     */
    public void setStarRl(ViewHolder holder,String  score){
        // String.valueOf turns a null score into the text "null", which falls to default.
        // Switching on a null String directly would throw NullPointerException.
        switch (String.valueOf(score)){
            // Cases compare whole strings, so values like "3.0" or " 3" skip every case.
            case "1":
                holder.mMeIvStar1.setImageResource(R.mipmap.star_seleted);
                holder.mMeIvStar2.setImageResource(R.mipmap.star_unchecked);
                holder.mMeIvStar3.setImageResource(R.mipmap.star_unchecked);
                holder.mMeIvStar4.setImageResource(R.mipmap.star_unchecked);
                holder.mMeIvStar5.setImageResource(R.mipmap.star_unchecked);
                break;
            case "2":
                holder.mMeIvStar1.setImageResource(R.mipmap.star_seleted);
                holder.mMeIvStar2.setImageResource(R.mipmap.star_seleted);
                holder.mMeIvStar3.setImageResource(R.mipmap.star_unchecked);
                holder.mMeIvStar4.setImageResource(R.mipmap.star_unchecked);
                holder.mMeIvStar5.setImageResource(R.mipmap.star_unchecked);
                break;
            case "3":
                holder.mMeIvStar1.setImageResource(R.mipmap.star_seleted);
                holder.mMeIvStar2.setImageResource(R.mipmap.star_seleted);
                holder.mMeIvStar3.setImageResource(R.mipmap.star_seleted);
                holder.mMeIvStar4.setImageResource(R.mipmap.star_unchecked);
                holder.mMeIvStar5.setImageResource(R.mipmap.star_unchecked);
                break;
            case "4":
                holder.mMeIvStar1.setImageResource(R.mipmap.star_seleted);
                holder.mMeIvStar2.setImageResource(R.mipmap.star_seleted);
                holder.mMeIvStar3.setImageResource(R.mipmap.star_seleted);
                holder.mMeIvStar4.setImageResource(R.mipmap.star_seleted);
                holder.mMeIvStar5.setImageResource(R.mipmap.star_unchecked);
                break;
            case "5":
                holder.mMeIvStar1.setImageResource(R.mipmap.star_seleted);
                holder.mMeIvStar2.setImageResource(R.mipmap.star_seleted);
                holder.mMeIvStar3.setImageResource(R.mipmap.star_seleted);
                holder.mMeIvStar4.setImageResource(R.mipmap.star_seleted);
                holder.mMeIvStar5.setImageResource(R.mipmap.star_seleted);
                break;
            default:
                holder.mMeIvStar1.setImageResource(R.mipmap.star_unchecked);
                holder.mMeIvStar2.setImageResource(R.mipmap.star_unchecked);
                holder.mMeIvStar3.setImageResource(R.mipmap.star_unchecked);
                holder.mMeIvStar4.setImageResource(R.mipmap.star_unchecked);
                holder.mMeIvStar5.setImageResource(R.mipmap.star_unchecked);
                break;
        }
    }

}
