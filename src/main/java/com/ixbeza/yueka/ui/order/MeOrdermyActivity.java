/*
 * Lists orders fetched by GetOrderList in a RecyclerView and wires each row's buttons to confirm
 * completion, ask for a refund, delete the order, or open the detail, comment, pay and
 * photo-choose screens. Every network call runs through a listener that stores the response bean
 * in a field and posts a what-code to the main-thread handler, which then updates the views. The
 * codes come in success/failure pairs: 1/2 list, 3/4 delete, 5/6 refund, 7/8 finish. The list is
 * fetched again in onStart, after a successful refund or finish, and when the screen started with
 * request code 20 returns RESULT_OK. Each successful fetch rebuilds the adapter and restores the
 * last recorded scroll position.
 */
package com.ixbeza.yueka.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.selection.Logger;
import com.ixbeza.yueka.data.bean.DelOrderBean;
import com.ixbeza.yueka.data.bean.FinishOrderBean;
import com.ixbeza.yueka.data.bean.GetOrderListBean;
import com.ixbeza.yueka.data.bean.ListBean;
import com.ixbeza.yueka.data.bean.RefusedOrderBean;
import com.ixbeza.yueka.data.http.get.GetOrderList;
import com.ixbeza.yueka.data.http.post.DelOrder;
import com.ixbeza.yueka.data.http.post.FinishOrder;
import com.ixbeza.yueka.data.http.post.RefusedOrder;
import com.ixbeza.yueka.ui.adapter.MeOrderAdapter;
import com.ixbeza.yueka.ui.view.DialogSelect;

import java.util.List;

public class MeOrdermyActivity extends BaseActivity
{
    private RecyclerView recyclerView;
    private ImageView ivBack;
    private TextView tvTitle;
    private MeOrderAdapter adapter;


    private ImageView ivRight;
    private TextView tvRight;
    private RelativeLayout rlRight;

    private LinearLayoutManager layoutManager;

    /**
     * Last list response, written by the GetOrderList callbacks before they post message 1 or 2.
     * It is null after a transport error, and the handler uses that to choose between the generic
     * network toast and the error-code check.
     */
    private GetOrderListBean getOrderListBean;
    /**
     * Backing list shared with the adapter; row positions index straight into it, so a delete
     * removes from it here and then notifies the adapter.
     */
    private List<ListBean> orderList;
    private DelOrderBean delOrderBean;
    private FinishOrderBean finishOrderBean;
    /**
     * Row position of the most recent delete tap, read when message 3 arrives to remove that row.
     */
    private int selectedPosition;
    private TextView tvNoData;
    private RelativeLayout rlNoData;
    private RelativeLayout rlAll;
    /**
     * Last refund response; its msg is shown on failure, and null selects the generic network
     * error toast instead.
     */
    private RefusedOrderBean refusedOrderBean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meorder_my);

        initViews();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs each time the activity becomes visible, so the list is fetched again after
        // returning from any of the screens it opens.
        loadOrders();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        }
    }

    private void initViews()
    {
        recyclerView = (RecyclerView) findViewById(R.id.me_rv_myorder);

        ivBack = (ImageView) findViewById(R.id.title_iv_back);
        tvTitle = (TextView) findViewById(R.id.title_tv_center);

        ivRight = (ImageView) findViewById(R.id.title_iv_1);
        tvRight = (TextView) findViewById(R.id.title_tv_1);
        rlRight = (RelativeLayout) findViewById(R.id.title_rl_right);

        tvNoData = (TextView) findViewById(R.id.nodata_tv_hint);
        rlNoData = (RelativeLayout) findViewById(R.id.nodata_rl_all);

        tvNoData.setText(getString(R.string.nodata_order));

        rlAll = (RelativeLayout) findViewById(R.id.me_rl_all);

        bindTitleAndBack(ivBack, tvTitle, "我的订单");
    }

    private void showConfirmDialog(final String orderId)
    {
        final DialogSelect dialog = new DialogSelect();
        WindowManager wm = this.getWindowManager();
        View view = getLayoutInflater().inflate(R.layout.pop_dialog_select, null, false);
        // Shows a two-button prompt over rlAll; OK closes it first and then starts the finish
        // request for the given order.
        DialogSelect.initSelectPop(rlAll, wm, view, getString(R.string.order_complete_ask), "", "", getString(R.string.ok2), getString(R.string.cancel), new DialogSelect.Listener()
        {
            @Override
            public void onOk()
            {
                dialog.closeSelectPop();

                finishOrder(orderId);
            }

            @Override
            public void onCancel()
            {
                dialog.closeSelectPop();
            }
        });
    }

    private void showRefundDialog(final String orderId)
    {
        final DialogSelect dialog = new DialogSelect();
        WindowManager wm = this.getWindowManager();
        View view = getLayoutInflater().inflate(R.layout.pop_dialog_select, null, false);
        // OK starts the refund request before closing the prompt; the result arrives later as
        // message 5 or 6.
        DialogSelect.initSelectPop(rlAll, wm, view, getString(R.string.order_refund_ask), "", "", getString(R.string.ok2), getString(R.string.cancel), new DialogSelect.Listener()
        {
            @Override
            public void onOk()
            {
                refuseOrder(orderId);

                dialog.closeSelectPop();
            }

            @Override
            public void onCancel()
            {
                dialog.closeSelectPop();
            }
        });
    }

    /**
     * Created on the main thread with the no-argument constructor, so it is bound to the main
     * looper and every case below runs on the UI thread, letting callbacks from any thread hand
     * results to view code.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 1:
                    showLoading(false);

                    // A success with a null bean is ignored; otherwise orderList is replaced by
                    // data.list, which must be non-null here.
                    if (getOrderListBean != null)
                    {
                        orderList = getOrderListBean.data.list;

                        // An empty list shows the no-data panel and does not touch any existing
                        // adapter; a non-empty list hides the panel and builds a fresh adapter.
                        if (orderList.size() == 0)
                        {
                            rlNoData.setVisibility(View.VISIBLE);
                        } else
                        {
                            rlNoData.setVisibility(View.GONE);

                            setupAdapter();
                        }
                    }
                    break;
                case 2:
                    showLoading(false);

                    // A server error with code 31201 shows the no-data panel and other codes
                    // change nothing, while a null bean (transport error) shows the generic
                    // network toast.
                    if (getOrderListBean != null)
                    {
                        switch (getOrderListBean.code)
                        {
                            case 31201:
                                rlNoData.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    } else
                    {
                        showToast(getString(R.string.error_http));
                    }
                    break;

                case 3:
                {
                    showLoading(false);

                    // Uses the position saved when the delete button was tapped; removing from
                    // orderList and calling notifyItemRemoved keeps the adapter in step without
                    // rebuilding it or losing the scroll position.
                    orderList.remove(selectedPosition);
                    adapter.notifyItemRemoved(selectedPosition);

                    showToast(getString(R.string.del_ok));
                }
                break;
                case 4:
                {
                    showLoading(false);

                    showToast(getString(R.string.error_http));
                }
                break;

                case 5:
                {
                    showLoading(false);

                    // After a refund the whole list is fetched again to pick up the order's new
                    // state, rather than editing the row locally.
                    showToast(getString(R.string.hint_refund_success));

                    loadOrders();
                }
                break;
                case 6:
                {
                    showLoading(false);

                    if (refusedOrderBean != null)
                    {
                        // Shows the server's own message when a response body came back.
                        showToast(refusedOrderBean.msg);
                    } else
                    {
                        showToast(getString(R.string.error_http));
                    }
                }
                break;
                case 7:
                {
                    showLoading(false);

                    // A finished order is likewise reflected by a full reload instead of a row
                    // update.
                    showToast(getString(R.string.hint_finished));

                    loadOrders();
                }
                break;
                case 8:
                {
                    showLoading(false);

                    showToast(getString(R.string.error_http));
                }
                break;
            }
        }
    };
    /**
     * Top visible row and its pixel offset from the list top, updated whenever the scroll state
     * changes and reapplied after each adapter rebuild; both start at 0, so the first load shows
     * the list from the top.
     */
    private int scrollOffset = 0;
    private int scrollPosition = 0;

    private void setupAdapter()
    {
        // Called on every successful load, so a new layout manager and adapter replace the
        // previous ones and all row listeners are attached again.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new MeOrderAdapter(orderList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MeOrderAdapter.OnRecyclerViewItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                Intent intent = new Intent(MeOrdermyActivity.this, MeOrderDetailsActivity.class);
                // Appending "" turns orderId into a String whatever its field type; every row
                // action passes the id on this way.
                intent.putExtra("orderId", orderList.get(position).orderId + "");
                startActivity(intent);
            }
        });

        adapter.setComfirmOrderClickListener(new MeOrderAdapter.OnComfirmOrderListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                showConfirmDialog(orderList.get(position).orderId + "");
            }
        });
        adapter.setRefundOrderListener(new MeOrderAdapter.OnRefundOrderListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                showRefundDialog(orderList.get(position).orderId + "");
            }
        });
        adapter.setDeleteOrderListener(new MeOrderAdapter.OnDeleteOrderListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // Delete has no confirmation prompt; the position is remembered so message 3 can
                // remove this exact row.
                selectedPosition = position;

                deleteOrder(orderList.get(position).orderId + "");
            }
        });
        adapter.setCommentListener(new MeOrderAdapter.OnCommentListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                Intent intent = new Intent(MeOrdermyActivity.this, MeOrderCommentActivity.class);
                intent.putExtra("orderId", orderList.get(position).orderId + "");
                startActivity(intent);
            }
        });
        adapter.setPayListener(new MeOrderAdapter.OnPayListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                Intent intent = new Intent(MeOrdermyActivity.this, PayThirdActivity.class);
                Logger.log("istBeen.get(i).orderId.  " + orderList.get(position).orderId);
                intent.putExtra("orderId", orderList.get(position).orderId + "");
                // Request code 20 is matched in onActivityResult, which reloads the list only on
                // RESULT_OK.
                startActivityForResult(intent, 20);
            }
        });
        adapter.setChooseListener(new MeOrderAdapter.OnChooseListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                Intent intent = new Intent(MeOrdermyActivity.this, PhotoChooseActivity.class);
                intent.putExtra("orderId", orderList.get(position).orderId + "");
                startActivity(intent);
            }
        });

        // Restoring runs after setAdapter so the saved position refers to the new items, and the
        // listener keeps recording the position for the next rebuild.
        setupScrollListener();
        restoreScrollPosition();
    }

    private void setupScrollListener()
    {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Child 0 of the layout manager is the top visible row, and its getTop is zero or
                // negative when partly scrolled off. Example: row 5 showing with 40 px hidden
                // saves position 5 and offset -40, which restoreScrollPosition passes to
                // scrollToPositionWithOffset.
                View topView = layoutManager.getChildAt(0);
                if (topView != null)
                {
                    scrollOffset = topView.getTop();

                    scrollPosition = layoutManager.getPosition(topView);
                }
            }
        });
    }

    private void restoreScrollPosition()
    {
        // Guards against a call before setupAdapter has created the layout manager.
        if (layoutManager != null)
        {
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // Only the pay request code is handled; a cancelled result leaves the list unchanged.
            case 20:
                switch (resultCode)
                {
                    case RESULT_OK:

                        loadOrders();
                        break;

                    case RESULT_CANCELED:

                        break;
                }
                break;
        }
    }

    public void loadOrders()
    {
        // Each outcome writes getOrderListBean and then posts 1 for success or 2 for server or
        // transport errors.
        GetOrderList.getOrderList(getApplicationContext(), new GetOrderList.Listener()
        {
            @Override
            public void onSuccess(GetOrderListBean bean)
            {
                getOrderListBean = bean;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onErrorResponse(GetOrderListBean bean)
            {
                getOrderListBean = bean;
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onError()
            {
                // Cleared so the handler can tell a transport failure (null) from a server error
                // response.
                getOrderListBean = null;
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Success posts 3, which removes the row at selectedPosition; both failure paths post 4, which
     * only shows the network error toast.
     */
    private void deleteOrder(String orderId)
    {
        DelOrder.delOrder(getApplicationContext(), orderId, new DelOrder.Listener()
        {
            @Override
            public void onSuccess(DelOrderBean bean)
            {
                delOrderBean = bean;
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onErrorResponse(DelOrderBean bean)
            {
                delOrderBean = bean;
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError()
            {
                handler.sendEmptyMessage(4);
            }
        });
    }

    private void refuseOrder(String orderId)
    {
        // Prefixing "" yields a String; a null id would become the text "null".
        RefusedOrder.refusedOrder(getApplicationContext(), "" + orderId, new RefusedOrder.Listener()
        {
            @Override
            public void onSuccess(RefusedOrderBean bean)
            {
                refusedOrderBean = bean;
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onErrorResponse(RefusedOrderBean bean)
            {
                refusedOrderBean = bean;
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onError()
            {
                // Reset so message 6 falls back to the generic error toast instead of showing an
                // earlier response's msg.
                refusedOrderBean = null;
                handler.sendEmptyMessage(6);
            }
        });
    }

    private void finishOrder(String orderId)
    {
        // Success (7) shows a toast and reloads the list; both failure paths post 8, which shows
        // only the generic network toast.
        FinishOrder.finishOrder(getApplicationContext(), "" + orderId, new FinishOrder.Listener()
        {
            @Override
            public void onSuccess(FinishOrderBean bean)
            {
                finishOrderBean = bean;
                handler.sendEmptyMessage(7);
            }

            @Override
            public void onErrorResponse(FinishOrderBean bean)
            {
                finishOrderBean = bean;
                handler.sendEmptyMessage(8);
            }

            @Override
            public void onError()
            {
                handler.sendEmptyMessage(8);
            }
        });
    }
}
