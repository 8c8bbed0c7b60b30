/*
 * Renders a list of orders, filling each row's text fields from a ListBean and showing at most one
 * of six bottom action panels, chosen from the order's state. The adapter holds seven listener
 * slots and copies them into each ViewHolder when it is created. The holder's onClick then calls
 * the right one with the row position, so the screen decides what pay, refund, confirm, delete,
 * comment, choose or a plain row tap does. Listeners must be set before rows are created, because
 * holders already built keep the values passed to their constructor.
 */
package com.ixbeza.yueka.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.bean.ListBean;

import java.util.List;

public class MeOrderAdapter extends RecyclerView.Adapter<MeOrderAdapter.ViewHolder> {


    /**
     * Only the list reference is stored, so changes to that list show up once the RecyclerView is
     * told to rebind.
     */
    public MeOrderAdapter(List<ListBean> datas){
        this.datas = datas;
    }
    public List<ListBean> datas = null;

    /**
     * Every slot starts null, and a null slot makes the matching click do nothing.
     */
    private MeOrderAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private MeOrderAdapter.OnComfirmOrderListener mOnComfirmOrderListener = null;
    private MeOrderAdapter.OnRefundOrderListener mOnRefundOrderListener = null;
    private MeOrderAdapter.OnDeleteOrderListener mOnDeleteOrderListener = null;
    private MeOrderAdapter.OnCommentListener mOnCommentListener = null;

    private MeOrderAdapter.OnPayListener mOnPayListener = null;
    private MeOrderAdapter.OnChooseListener mOnChooseListener = null;

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TextView mMeTv1;
        private TextView mMeTv2;
        private TextView mMeTv3;
        private TextView mMeTv4;
        private TextView mMeTv5;
        private TextView mMeTv6;
        private TextView mMeTv7;
        private TextView mMeTv8;

        private RelativeLayout mMeRlItemall;

        private LinearLayout mMeLlAddresstime;

        private TextView mMeTvBottom1left;
        private TextView mMeTvBottom1Right;
        private RelativeLayout mMeRlBottom1;
        private TextView mMeTvBottom2;
        private RelativeLayout mMeRlBottom2;
        private TextView mMeTvBottom3;
        private RelativeLayout mMeRlBottom3;
        private TextView mMeTvBottom4left;
        private TextView mMeTvBottom4Right;
        private RelativeLayout mMeRlBottom4;
        private TextView mMeTvBottom5;
        private RelativeLayout mMeRlBottom5;
        private TextView mMeTvBottom6;
        private RelativeLayout mMeRlBottom6;




        /**
         * Copies taken in the constructor; a later setter call on the adapter does not reach a
         * holder that already exists.
         */
        private MeOrderAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;
        private MeOrderAdapter.OnComfirmOrderListener mOnComfirmOrderListener = null;
        private MeOrderAdapter.OnRefundOrderListener mOnRefundOrderListener = null;
        private MeOrderAdapter.OnDeleteOrderListener mOnDeleteOrderListener = null;
        private MeOrderAdapter.OnCommentListener mOnCommentListener = null;
        private MeOrderAdapter.OnPayListener mOnPayListener = null;
        private  MeOrderAdapter.OnChooseListener mOnChooseListener = null;

        public ViewHolder(View view, MeOrderAdapter.OnRecyclerViewItemClickListener mOnItemClickListener,
                          MeOrderAdapter.OnComfirmOrderListener mOnComfirmOrderListener,
                          MeOrderAdapter.OnRefundOrderListener mOnRefundOrderListener,
                          MeOrderAdapter.OnDeleteOrderListener mOnDeleteOrderListener,
                          MeOrderAdapter.OnCommentListener mOnCommentListener,
                          MeOrderAdapter.OnPayListener mOnPayListener,
                          MeOrderAdapter.OnChooseListener mOnChooseListener)

        {
        super(view);


            mMeTv1 = (TextView)view. findViewById(R.id.me_tv_1);
            mMeTv2 = (TextView)view.findViewById(R.id.me_tv_2);
            mMeTv3 = (TextView)view.findViewById(R.id.me_tv_3);
            mMeTv4 = (TextView)view.findViewById(R.id.me_tv_4);
            mMeTv5 = (TextView)view.findViewById(R.id.me_tv_5);
            mMeTv6 = (TextView)view.findViewById(R.id.me_tv_6);
            mMeTv7 = (TextView)view.findViewById(R.id.me_tv_7);
            mMeTv8 = (TextView)view.findViewById(R.id.me_tv_8);

            mMeRlItemall = (RelativeLayout)view.findViewById(R.id.me_rl_itemall);

            mMeLlAddresstime = (LinearLayout)view.findViewById(R.id.me_ll_addresstime);

            mMeTvBottom1left = (TextView)view.findViewById(R.id.me_tv_bottom1left);
            mMeTvBottom1Right = (TextView)view.findViewById(R.id.me_tv_bottom1Right);
            mMeRlBottom1 = (RelativeLayout)view.findViewById(R.id.me_rl_bottom1);
            mMeTvBottom2 = (TextView)view.findViewById(R.id.me_tv_bottom2);
            mMeRlBottom2 = (RelativeLayout)view.findViewById(R.id.me_rl_bottom2);
            mMeTvBottom3 = (TextView)view.findViewById(R.id.me_tv_bottom3);
            mMeRlBottom3 = (RelativeLayout)view.findViewById(R.id.me_rl_bottom3);
            mMeTvBottom4left = (TextView)view.findViewById(R.id.me_tv_bottom4left);
            mMeTvBottom4Right = (TextView)view.findViewById(R.id.me_tv_bottom4Right);
            mMeRlBottom4 = (RelativeLayout)view.findViewById(R.id.me_rl_bottom4);
            mMeTvBottom5 = (TextView)view.findViewById(R.id.me_tv_bottom5);
            mMeRlBottom5 = (RelativeLayout)view.findViewById(R.id.me_rl_bottom5);
            mMeTvBottom6 = (TextView)view.findViewById(R.id.me_tv_bottom6);
            mMeRlBottom6 = (RelativeLayout)view.findViewById(R.id.me_rl_bottom6);




        this.mOnItemClickListener = mOnItemClickListener;
            this.mOnComfirmOrderListener = mOnComfirmOrderListener;
            this.mOnRefundOrderListener = mOnRefundOrderListener;
            this.mOnDeleteOrderListener = mOnDeleteOrderListener;
            this.mOnCommentListener = mOnCommentListener;
            this.mOnPayListener = mOnPayListener;
            this.mOnChooseListener = mOnChooseListener;


            // These nine views are the only ones that have this holder as their click handler, and
            // each id has a matching case in onClick.
            mMeRlItemall.setOnClickListener(this);

            mMeTvBottom1left.setOnClickListener(this);
            mMeTvBottom1Right.setOnClickListener(this);
            mMeTvBottom2.setOnClickListener(this);
            mMeTvBottom3.setOnClickListener(this);
            mMeTvBottom4left.setOnClickListener(this);
            mMeTvBottom4Right.setOnClickListener(this);
            mMeTvBottom5.setOnClickListener(this);
            mMeTvBottom6.setOnClickListener(this);



        }

        @Override
        public void onClick(View view) {

            // The id of the clicked view picks the listener, and every branch passes
            // getPosition(), the holder's position at click time.
            switch (view.getId()) {

                case R.id.me_rl_itemall:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, getPosition());
                    }
                    break;




                // bottom1left, bottom4left and bottom5 all report to the delete listener through
                // reportDeleteClick.
                case R.id.me_tv_bottom1left:
                    reportDeleteClick(view);
                    break;

                case R.id.me_tv_bottom1Right:
                    if (mOnPayListener != null) {
                        mOnPayListener.onItemClick(view, getPosition());
                    }
                    break;


                case R.id.me_tv_bottom2:
                    if (mOnRefundOrderListener != null) {
                        mOnRefundOrderListener.onItemClick(view, getPosition());
                    }
                    break;


                case R.id.me_tv_bottom3:
                    if (mOnComfirmOrderListener != null) {
                        mOnComfirmOrderListener.onItemClick(view, getPosition());
                    }
                    break;

                case R.id.me_tv_bottom4left:
                    reportDeleteClick(view);
                    break;

                case R.id.me_tv_bottom4Right:
                    if (mOnCommentListener !=null){
                        mOnCommentListener.onItemClick(view, getPosition());
                    }

                    break;


                case R.id.me_tv_bottom5:
                    reportDeleteClick(view);
                    break;


                case R.id.me_tv_bottom6:
                    if (mOnChooseListener != null){
                        mOnChooseListener.onItemClick(view, getPosition());

                    }


                    break;

            }
        }

        /**
         * Shared by the three delete buttons so the null check lives in one place.
         */
        private void reportDeleteClick(View view){
            if (mOnDeleteOrderListener != null) {
                mOnDeleteOrderListener.onItemClick(view, getPosition());
            }
        }

    }

    @Override
    public MeOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyle_meodermy, parent, false);
        // The adapter's listeners are passed as they are at this moment; a listener set afterwards
        // never reaches this holder.
        return new MeOrderAdapter.ViewHolder(view, mOnItemClickListener, mOnComfirmOrderListener, mOnRefundOrderListener, mOnDeleteOrderListener,mOnCommentListener, mOnPayListener, mOnChooseListener);
    }

    @Override
    public void onBindViewHolder(MeOrderAdapter.ViewHolder holder, final int position) {
        // Each text is a fixed Chinese label followed by a field: service type, order number,
        // photographer name, and amount with the yuan sign after it.
        holder.mMeTv1.setText("服务类型：" + datas.get(position).serviceType);
        holder.mMeTv2.setText(datas.get(position).getStateShow());
        holder.mMeTv3.setText("订单编号：" +  datas.get(position).orderSn);
        // A null nickname shows the label alone instead of the text "null" that string
        // concatenation would append.
        if (datas.get(position).cameramanNickName == null){
            holder.mMeTv4.setText("摄影师姓名：");
        }else{
            holder.mMeTv4.setText("摄影师姓名：" +  datas.get(position).cameramanNickName);
        }
        holder.mMeTv5.setText("金额：" +  datas.get(position).orderAmount + "元");
        holder.mMeTv6.setText( datas.get(position).getNumShow());

        //可能包含套餐没有地址的
        setAddressandtime(holder,position);

        // Runs on every bind, so a recycled holder swaps out the panel of the order it showed
        // before whenever the new state is one setBottomToolBar lists.
        setBottomToolBar(holder,position);


        // The bound ListBean is stored as the row root's tag, so code holding itemView can reach
        // the order without an index.
        holder.itemView.setTag(datas.get(position));
    }

    @Override
    public int getItemCount() {

       // There is no null check, so datas must be set before the RecyclerView asks for a count.
       return datas.size();
    }

    /**
     * All seven listener interfaces share the onItemClick(View, int) shape: view is the clicked
     * child and position is the holder's position.
     */
    public interface OnRecyclerViewItemClickListener {

        void onItemClick(View view, int position);

    }

    public void setOnItemClickListener(MeOrderAdapter.OnRecyclerViewItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnComfirmOrderListener{
        void onItemClick(View view, int position);
    }

    public void setComfirmOrderClickListener(MeOrderAdapter.OnComfirmOrderListener mOnComfirmOrderListener){
        this.mOnComfirmOrderListener = mOnComfirmOrderListener;
    }

    public interface OnRefundOrderListener{
        void onItemClick(View view, int position);
    }

    public void setRefundOrderListener(MeOrderAdapter.OnRefundOrderListener mOnRefundOrderListener){
        this.mOnRefundOrderListener = mOnRefundOrderListener;
    }

    public interface OnDeleteOrderListener{
        void onItemClick(View view, int position);

    }

    public void setDeleteOrderListener(MeOrderAdapter.OnDeleteOrderListener mOnDeleteOrderListener){
        this.mOnDeleteOrderListener = mOnDeleteOrderListener;
    }


    public interface OnCommentListener{
        void onItemClick(View view, int position);

    }

    public void setCommentListener(MeOrderAdapter.OnCommentListener mOnCommentListener){
        this.mOnCommentListener = mOnCommentListener;
    }

    public interface OnPayListener{
        void onItemClick(View view, int position);

    }

    public void setPayListener(MeOrderAdapter.OnPayListener mOnPayListener){
        this.mOnPayListener = mOnPayListener;
    }

    public interface OnChooseListener{
        void onItemClick(View view, int position);
    }
    public void setChooseListener(MeOrderAdapter.OnChooseListener mOnChooseListener){
        this.mOnChooseListener = mOnChooseListener;
    }




    /**
     * Maps state to panel: 10 to 1 (delete and pay), 20 to 2 (refund), 50 to 6 (choose), 70 to 3
     * (confirm), 110 to 5 (delete), and 30, 40, 60, 90, 100 and 120 to 0 (none). A state not
     * listed here never calls setBottomRl, so the panels keep the visibility the holder already
     * had.
     */
    private void setBottomToolBar(MeOrderAdapter.ViewHolder holder, int position){
    switch (datas.get(position).state){
        case 10:
            setBottomRl(holder,1 );
            break;
        case 20:
            setBottomRl(holder,2 );
            break;
        case 30:
            setBottomRl(holder,0);
            break;
        case 40:
            setBottomRl(holder,0);
            break;
        case 50:
            setBottomRl(holder,6);
            break;
        case 60:
            setBottomRl(holder,0);
            break;
        case 70:
            setBottomRl(holder,3 );
            break;
        case 80:
            // Writing "3".equals(...) lets a null categoryId fall through to the evaluationState
            // check. For example, state 80 with categoryId "1" and evaluationState 0 gives panel 4
            // (delete on the left, comment on the right), evaluationState 1 gives panel 5, and any
            // other value sets no panel.
            if ("3".equals(datas.get(position).categoryId)) {
                setBottomRl(holder, 5);
            } else {
                if (datas.get(position).evaluationState == 0) {
                    setBottomRl(holder, 4);
                } else {
                    if (datas.get(position).evaluationState == 1) {
                        setBottomRl(holder, 5);
                    }
                }


            }
            break;
        case 90:
            setBottomRl(holder,0 );
            break;
        case 100:
            setBottomRl(holder,0 );
            break;
        case 110:
            setBottomRl(holder, 5);
            break;
        case 120:
            setBottomRl(holder,0 );
            break;
    }

    }

    /**
     * Hides all six panels first, so after each call at most one is visible; type 0, or any value
     * outside 1 to 6, leaves them all hidden.
     */
    private void setBottomRl(MeOrderAdapter.ViewHolder holder, int type){
        clearstatus(holder);
        switch (type) {
            case 0:
                //关闭
                break;
            case 1:
                holder.mMeRlBottom1.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.mMeRlBottom2.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.mMeRlBottom3.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.mMeRlBottom4.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.mMeRlBottom5.setVisibility(View.VISIBLE);
                break;
            case 6:
                holder.mMeRlBottom6.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void clearstatus(MeOrderAdapter.ViewHolder holder){
        holder.mMeRlBottom1.setVisibility(View.GONE);
        holder.mMeRlBottom2.setVisibility(View.GONE);
        holder.mMeRlBottom3.setVisibility(View.GONE);
        holder.mMeRlBottom4.setVisibility(View.GONE);
        holder.mMeRlBottom5.setVisibility(View.GONE);
        holder.mMeRlBottom6.setVisibility(View.GONE);
    }


    /**
     * Category "1" or "2" fills in and shows the address and start time. Any other category, or a
     * null one, hides the block with INVISIBLE, which unlike GONE keeps its space in the row.
     */
    private void setAddressandtime(MeOrderAdapter.ViewHolder holder,int position){
       if (datas.get(position).categoryId != null
               && (datas.get(position).categoryId.equals("1")
               || datas.get(position).categoryId.equals("2"))){
           // The empty-string prefix converts each field to a String for setText.
           holder.mMeTv7.setText("" +datas.get(position).address);
           holder.mMeTv8.setText("" + datas.get(position).startTime);
           holder.mMeLlAddresstime.setVisibility(View.VISIBLE);
       }else{

           holder.mMeLlAddresstime.setVisibility(View.INVISIBLE);

       }
    }

}
