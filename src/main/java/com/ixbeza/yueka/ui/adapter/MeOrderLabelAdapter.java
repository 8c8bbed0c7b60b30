/*
 * Shows label names, each row with two tap targets, a default view and a selected view, of which
 * only one is visible at a time. Which one shows is decided at bind time from
 * SharedLists.selectedLabelIds, not from any state held in the adapter. A tap on the default view
 * goes to the add listener and a tap on the selected view goes to the delete listener, each with
 * the row position. The adapter never changes the selection itself, so a row looks selected only
 * after that shared list changes and the row is bound again.
 */
package com.ixbeza.yueka.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.bean.InGetLabelListBean;
import com.ixbeza.yueka.selection.SharedLists;

import java.util.List;

/**
 * Lists labels. A label whose flId is in SharedLists.selectedLabelIds is drawn as selected.
 */
public class MeOrderLabelAdapter extends RecyclerView.Adapter<MeOrderLabelAdapter.ViewHolder> {


    /**
     * Neither constructor's context is read by the methods shown here.
     */
    public Context context;
    public List<InGetLabelListBean> datas;

    public MeOrderLabelAdapter(List<InGetLabelListBean> datas) {
        this.datas = datas;
    }

    public MeOrderLabelAdapter(List<InGetLabelListBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }


    private MeOrderLabelAdapter.OnAddClickListener mOnAddClickListener = null;
    private MeOrderLabelAdapter.OnDeleteClickListener mOnDeleteClickListener = null;


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTvItemlabel;
        public View mVDefault;
        public View mVSelected;
        private OnAddClickListener mOnAddClickListener = null;
        private OnDeleteClickListener mOnDeleteClickListener = null;


        public ViewHolder(View view, OnAddClickListener mOnAddClickListener,
                          OnDeleteClickListener mOnDeleteClickListener) {
            super(view);
            mTvItemlabel = (TextView) view.findViewById(R.id.me_tv_itemlabel);
            mVDefault = (View) view.findViewById(R.id.me_v_default);
            mVSelected = (View) view.findViewById(R.id.me_v_selected);

            // The listeners are fixed when the holder is built, so set them on the adapter before
            // rows are created.
            this.mOnAddClickListener = mOnAddClickListener;
            this.mOnDeleteClickListener = mOnDeleteClickListener;

            mVDefault.setOnClickListener(this);
            mVSelected.setOnClickListener(this);


        }


        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.me_v_default :
                    if (mOnAddClickListener != null) {
                        mOnAddClickListener.onItemClick(view, getPosition());
                    }
                    break;
                case R.id.me_v_selected:
                    if (mOnDeleteClickListener != null) {
                        mOnDeleteClickListener.onItemClick(view, getPosition());
                    }
                    break;

                  default:
                      break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyle_meorderlabel, parent, false);
        return new MeOrderLabelAdapter.ViewHolder(view, mOnAddClickListener, mOnDeleteClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mTvItemlabel.setText(datas.get(position).labelName);
            // The reset runs before the match check, so a recycled row drops the selection it
            // showed for another label.
            clearStatus(holder);
       for (Object selectedId : SharedLists.selectedLabelIds){
           // The match is done as text: an flId of 12 becomes "12", and only an entry equal to
           // "12" marks the row. The loop keeps going after a match, which just applies the same
           // state again.
           if(selectedId.equals("" + datas.get(position).flId)){
               selectStatus(holder);

           }
          }

    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows.
        return datas != null ? datas.size() : 0;
    }


    public interface OnAddClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Two overloads share this name; the compiler picks this one for an OnAddClickListener
     * argument and the next one for an OnDeleteClickListener.
     */
    public void setOnItemClickListener(MeOrderLabelAdapter.OnAddClickListener mOnAddClickListener) {
        this.mOnAddClickListener = mOnAddClickListener;
    }

    public interface OnDeleteClickListener {
        void onItemClick(View view, int position);

    }

    public void setOnItemClickListener(MeOrderLabelAdapter.OnDeleteClickListener mOnDeleteClickListener) {
        this.mOnDeleteClickListener = mOnDeleteClickListener;
    }


   /**
    * Takes the colour from the row's own context, so it works with either constructor.
    */
   private void clearStatus(MeOrderLabelAdapter.ViewHolder holder){
       holder.mTvItemlabel.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.base_99));
       holder.mVSelected.setVisibility(View.GONE);
       holder.mVDefault.setVisibility(View.VISIBLE);

    }

    /**
     * The reverse of clearStatus: yellow text, and the selected view shown in place of the default
     * one.
     */
    private void selectStatus(MeOrderLabelAdapter.ViewHolder holder) {
        holder.mTvItemlabel.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.yellow));
        holder.mVSelected.setVisibility(View.VISIBLE);
        holder.mVDefault.setVisibility(View.GONE);

    }

}
