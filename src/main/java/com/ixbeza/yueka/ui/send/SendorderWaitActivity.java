/*
 * Runs the screen shown while a sent order waits for cameramen: it lists those who answered,
 * counts down to the order's service end time, and lets the user choose one, send the order again
 * or ask for a refund. Each network call stores its response in a field and posts a numbered
 * message to one Handler, which reads that field and updates the views. onStart fetches the list;
 * a successful fetch (code 0) also fetches the waiting info, whose reply (code 2) starts a
 * one-second tick chain (code 11). When the countdown ends, the first listed cameraman is chosen
 * automatically, or, with none, the resend and refund buttons appear. A broadcast with action
 * "intent.notify.wait" triggers a fresh list fetch.
 */
package com.ixbeza.yueka.ui.send;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.selection.Logger;
import com.ixbeza.yueka.data.bean.ChooseCameramanBean;
import com.ixbeza.yueka.data.bean.GetChooseCameramanBean;
import com.ixbeza.yueka.data.bean.RefusedOrderBean;
import com.ixbeza.yueka.data.bean.SendAgainBean;
import com.ixbeza.yueka.data.bean.WaitingInfoBean;
import com.ixbeza.yueka.data.http.get.GetChooseCameraman;
import com.ixbeza.yueka.data.http.get.WaitingInfo;
import com.ixbeza.yueka.data.http.post.ChooseCameraman;
import com.ixbeza.yueka.data.http.post.RefusedOrder;
import com.ixbeza.yueka.data.http.post.SendAgain;
import com.ixbeza.yueka.ui.adapter.SendWaitAdapter;
import com.ixbeza.yueka.ui.order.MeOrderDetailsActivity;
import com.ixbeza.yueka.ui.view.DialogSelect;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SendorderWaitActivity extends BaseActivity {

    private TextView centerTitle;
    private ImageView titleImage;
    private TextView titleText;
    private ImageView backImage;
    private RelativeLayout titleRightLayout;

    private RelativeLayout noDataLayout;
    private TextView noDataHint;
    private RecyclerView mSendRvList;
    private LinearLayoutManager layoutManager;
    /**
     * Milliseconds left, taken from the server times in startCountdown and lowered by 1000 on each
     * code-11 tick.
     */
    private long remainingTime;
    private long totalTime;
    private RelativeLayout refundLayout;
    private RelativeLayout sendAgainLayout;
    private TextView lastTimeText;
    private RelativeLayout rootLayout;
    private TextView chooseHintText;
    private LinearLayout bottomButtons;

    /**
     * Stays empty when the starting intent has no "orderId" extra; every request sends this value.
     */
    private String orderId = "";
    /**
     * Set to true only when the countdown ends and the first cameraman is chosen automatically;
     * nothing shown resets it, and it picks the branch taken by code 8.
     */
    private boolean autoSelectOnTimeout = false;
    private int waitCount = 0;

    /**
     * These fields hold the last response of each request; the handler reads them after the
     * matching message arrives. Callbacks that get no response body leave the previous value in
     * place.
     */
    private WaitingInfoBean waitingInfo;
    private WaitingInfoBean.InfoBean waitingInfoData;
    private GetChooseCameramanBean chooseCameramanInfo;
    private GetChooseCameramanBean.ChooseCameramanBean chooseCameramanData;
    private List<GetChooseCameramanBean.CameramanBean> cameramen;
    private SendAgainBean sendAgainResult;
    private RefusedOrderBean refusedResult;
    private ChooseCameramanBean chooseResult;

    /**
     * Built in a field initializer, so it is bound to the looper of the thread that creates the
     * activity; all view updates go through it.
     */
    Handler handler = new SendorderWaitHandler(this);


    /**
     * Holds the activity through a WeakReference, so a pending delayed tick does not keep a
     * destroyed activity reachable.
     */
    static class SendorderWaitHandler extends Handler {
        WeakReference<SendorderWaitActivity> activityRef;

        SendorderWaitHandler(SendorderWaitActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Every code, including each countdown tick, ends with showLoading(false). So a tick also
         * hides a loading view that a request in flight had shown. A reply or tick that arrives
         * after onDestroy is dropped.
         */
        @Override
        public void handleMessage(Message msg) {
            SendorderWaitActivity activity = activityRef.get();
            super.handleMessage(msg);
            if (activity == null || activity.finished) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // The waiting info is fetched after every successful list fetch, even an empty
                    // one. This means each reload also restarts the countdown from fresh server
                    // times.
                    activity.requestWaitingInfo();
                    // cameramen is assigned before its size is checked, so after an empty reply it
                    // holds the empty list and the timeout branch of code 11 shows the buttons
                    // instead of choosing anyone.
                    if (activity.chooseCameramanInfo != null
                            && (activity.chooseCameramanData = activity.chooseCameramanInfo.data) != null
                            && (activity.cameramen = activity.chooseCameramanData.list).size() != 0) {
                        activity.noDataLayout.setVisibility(View.GONE);
                        activity.mSendRvList.setVisibility(View.VISIBLE);
                        activity.chooseHintText.setVisibility(View.VISIBLE);
                        activity.bottomButtons.setVisibility(View.GONE);

                        activity.bindCameramen(activity.cameramen);
                    }
                    break;
                case 1://终止等待，退款返回
                    // onError does not update chooseCameramanInfo, so after a network failure this
                    // tests whichever response was stored last. Only code 21601 switches to the
                    // empty layout, showing the refund button but not the resend button.
                    if (activity.chooseCameramanInfo != null
                            && activity.chooseCameramanInfo.code == 21601) {
                        activity.requestWaitingInfo();
                        Logger.log("暂无摄影师接单，请耐心等待下 退款  the.finished：" + activity.finished + ",mSendTvLasttime: " + activity.lastTimeText.getText());
                        activity.noDataLayout.setVisibility(View.VISIBLE);
                        activity.mSendRvList.setVisibility(View.GONE);
                        activity.chooseHintText.setVisibility(View.GONE);
                        activity.bottomButtons.setVisibility(View.VISIBLE);
                        activity.refundLayout.setVisibility(View.VISIBLE);
                        activity.sendAgainLayout.setVisibility(View.GONE);
                    }
                    break;
                case 2://开始计时
                    if (activity.waitingInfo != null) {
                        activity.waitingInfoData = activity.waitingInfo.data;

                        // Drops any pending tick first, so repeated waiting-info replies never
                        // leave two tick chains running at twice the speed.
                        activity.handler.removeMessages(11);
                        activity.startCountdown(activity.waitingInfoData.serviceEndTime, activity.waitingInfoData.nowTime);
                    }
                    break;
                case 3:
                    if (activity.waitingInfo != null) {
                        Logger.log("chooseCameramanBean_to.code " + activity.waitingInfo.code + ", msg" + activity.waitingInfo.msg);
                        // Code 22002 leaves this screen for the order details. Any other error
                        // code only shows the server's message.
                        if (activity.waitingInfo.code == 22002) {
                            activity.openOrderDetails();
                        } else {
                            activity.showToast(activity.waitingInfo.msg);
                        }
                    } else {
                        // Reached when no waiting-info response has ever been stored, for example
                        // on a first request that fails without a body.
                        activity.showToast(activity.getString(R.string.error_http));
                    }

                    break;
                case 4://再次发单成功，再次获取列表
                    // Refetching the list also refetches the waiting info (code 0) and so restarts
                    // the countdown. The hint text restored here is the one replaced when the
                    // countdown runs out.
                    activity.reload();
                    activity.noDataHint.setText("暂无摄影师接单，请耐心等待一下喲！");
                    activity.showToast("再次发单成功！");
                    break;
                case 5:
                    if (activity.sendAgainResult != null) {
                        activity.showToast(activity.sendAgainResult.msg);
                    } else {
                        activity.showToast(activity.getString(R.string.error_http));
                    }
                    break;
                case 6://退款
                    // A successful refund leaves this screen for the order details, and finish
                    // keeps it off the back stack.
                    Intent orderNoIntent = new Intent(activity, MeOrderDetailsActivity.class);
                    orderNoIntent.putExtra("orderId", activity.orderId);
                    activity.startActivity(orderNoIntent);
                    activity.finish();
                    break;
                case 7:
                    if (activity.refusedResult != null) {
                        activity.showToast(activity.refusedResult.msg);
                    } else {
                        activity.showToast(activity.getString(R.string.error_http));
                    }
                    break;
                case 8://选择摄影师成功 跳转订单详情页面
                    // After an automatic choice the isFinishing check skips the jump if the screen
                    // is already closing. The toast still reads chooseResult, which code 8 only
                    // follows after a stored success response.
                    if (activity.autoSelectOnTimeout) {
                        if (!activity.isFinishing()) {
                            activity.openOrderDetails();
                            activity.showToast(activity.chooseResult.msg);
                        }
                    } else {
                        Intent detailsIntent = new Intent(activity, MeOrderDetailsActivity.class);
                        detailsIntent.putExtra("orderId", activity.orderId);
                        activity.startActivity(detailsIntent);
                        activity.finish();
                    }
                    break;
                case 9:
                    // With no stored response nothing is shown. Code 21705 still moves on to the
                    // order details, and its message is shown after the jump.
                    if (activity.chooseResult != null) {
                        if (activity.chooseResult.code == 21705) {
                            activity.openOrderDetails();
                        }
                        activity.showToast(activity.chooseResult.msg);
                    }
                    break;
                case 11://等待时间显示
                    // Example: 125000 ms becomes 124000, which formats as "02:04", and the next
                    // tick is posted a second later. The value is formatted as if it were a time
                    // of day, with no hours field. A start of 1000 ms or less, including a
                    // negative one when the end time has passed, goes straight to the timeout
                    // branch.
                    if (activity.remainingTime > 1000) {
                        activity.remainingTime = activity.remainingTime - 1000;
                        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                        String timeString = format.format(activity.remainingTime);
                        activity.lastTimeText.setText(timeString);

                        activity.handler.sendEmptyMessageDelayed(11, 1000);
                    } else {
                        activity.lastTimeText.setText("00:00");
                        // Breaking here skips the no-data UI below; the reply to the automatic
                        // choice arrives as code 8 or 9.
                        if (activity.cameramen != null && activity.cameramen.size() > 0) {//选择第一个摄影师
                            activity.autoSelectOnTimeout = true;
                            activity.requestChooseCameraman(activity.orderId, "" + activity.cameramen.get(0).cameramanId);
                            break;
                        }
                        Logger.log("十分遗憾，暂无摄影师接单，您可以选择再次发单or退款哦  the.finished " + activity.finished + ",mSendTvLasttime: " + activity.lastTimeText.getText());
                        // No tick is posted on this path, so the countdown stays at "00:00" until
                        // a reload starts a new one.
                        activity.noDataHint.setText("十分遗憾，暂无摄影师接单，您可以选择再次发单or退款哦");
                        activity.chooseHintText.setVisibility(View.GONE);
                        activity.bottomButtons.setVisibility(View.VISIBLE);
                        activity.sendAgainLayout.setVisibility(View.VISIBLE);
                        activity.refundLayout.setVisibility(View.VISIBLE);
                    }
                    break;

            }
            activity.showLoading(false);
        }
    }

    ;

    /**
     * Set in onDestroy; the handler then drops every message.
     */
    private boolean finished = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so a push also refetches the list
     * while the screen is stopped.
     */
    private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            if (intent.getAction().equals("intent.notify.wait")) {
                //接收到推送，重新请求列表数据
                requestCameramen();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendorder_wait);
        // Views are bound before the extras are read, and both happen before onStart, so orderId
        // is set before the first reload.
        initViews();
        readIntentExtras();
    }

    /**
     * Runs on every return to the screen. It rebuilds the list and, through the waiting info,
     * restarts the countdown stopped in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        reload();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the ticks stop; remainingTime is not resumed from, because onStart recomputes it
        // from the server.
        handler.removeMessages(11);
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
        }
        // The receiver is registered here, once per onCreate, matching the single unregister in
        // onDestroy.
        registerNotifyReceiver();
    }

    private void reload() {
        // Only the list is requested directly; the waiting info and countdown follow from the
        // code-0 reply.
        requestCameramen();
    }

    private void registerNotifyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent.notify.wait");
        SendorderWaitActivity.this.registerReceiver(notifyReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The refund button asks for confirmation first, but the resend button sends at once.
            case R.id.send_rl_refund:
                showRefundDialog();
                break;
            case R.id.send_rl_sendagain:
                requestSendAgain();
                break;
        }
    }

    private void initViews() {
        initLoadProgress();

        backImage = (ImageView) findViewById(R.id.title_iv_back);
        centerTitle = (TextView) findViewById(R.id.title_tv_center);
        titleImage = (ImageView) findViewById(R.id.title_iv_1);
        titleText = (TextView) findViewById(R.id.title_tv_1);
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_rl_right);
        noDataHint = (TextView) findViewById(R.id.nodata_tv_hint);
        noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rl_all);
        mSendRvList = (RecyclerView) findViewById(R.id.send_rv_list);
        refundLayout = (RelativeLayout) findViewById(R.id.send_rl_refund);
        sendAgainLayout = (RelativeLayout) findViewById(R.id.send_rl_sendagain);
        lastTimeText = (TextView) findViewById(R.id.send_tv_lasttime);
        rootLayout = (RelativeLayout) findViewById(R.id.send_rl_all);
        chooseHintText = (TextView) findViewById(R.id.send_tv_choosehint);
        bottomButtons = (LinearLayout) findViewById(R.id.send_ll_bottombuttom);

        bindTitleAndBack(backImage, centerTitle, getString(R.string.choose_alter));
        // The starting hint, which code 4 puts back after the countdown-end text has replaced it.
        noDataHint.setText("暂无摄影师接单，请耐心等待一下喲！");

        refundLayout.setOnClickListener(this);
        sendAgainLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 摄影师详情页返回
            case 20:
                switch (resultCode) {
                    case RESULT_OK:
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on each non-empty list reply, building a new layout manager and adapter each time
     * instead of updating the old ones. The two listeners use different listener types: one opens
     * the choose dialog, the other opens the cameraman's detail page.
     */
    private void bindCameramen(final List<GetChooseCameramanBean.CameramanBean> cameramen) {

        //初始化
        layoutManager = new LinearLayoutManager(this);
        mSendRvList.setLayoutManager(layoutManager);//布局管理器
        mSendRvList.setHasFixedSize(true);//如果可以确定每个item的高度是固定的，设置这个选项可以提高性能

        SendWaitAdapter adapter = new SendWaitAdapter(cameramen, getApplicationContext());
        mSendRvList.setAdapter(adapter);//设置adapter
        adapter.setOnItemClickListener(new SendWaitAdapter.OnOrderListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes the list passed to this adapter, not the field, which a
                // later fetch may replace.
                showChooseCameramanDialog(cameramen.get(position).cameramanId);
            }
        });
        // Request code 20 is checked in onActivityResult.
        adapter.setOnItemClickListener(new SendWaitAdapter.OnDetailListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(SendorderWaitActivity.this, CameramanDetailActivity.class);
                intent.putExtra("cameramanId", "" + cameramen.get(position).cameramanId);
                intent.putExtra("orderId", "" + orderId);
                startActivityForResult(intent, 20);
            }
        });
    }

    /**
     * The cameraman is the one tapped in the list the adapter was built from, so a list refresh
     * while the dialog is open does not change whom OK chooses.
     */
    private void showChooseCameramanDialog(final int cameramanId) {
        final DialogSelect dialog = new DialogSelect();
        WindowManager wm = SendorderWaitActivity.this.getWindowManager();
        final View view = getLayoutInflater().inflate(R.layout.pop_dialog_select, null, false);

        dialog.initSelectPop(rootLayout, wm, view,
                getString(R.string.main_hint_order)
                , "", "",
                getString(R.string.ok), getString(R.string.cancel),
                new DialogSelect.Listener() {
                    @Override
                    public void onOk() {
                        // A manual choice leaves autoSelectOnTimeout as it is, so code 8 normally
                        // takes its manual branch. The id is sent as a string.
                        requestChooseCameraman(orderId, "" + cameramanId);
                        dialog.closeSelectPop();
                    }

                    @Override
                    public void onCancel() {
                        dialog.closeSelectPop();
                    }
                });
    }

    private void showRefundDialog() {
        final DialogSelect dialog = new DialogSelect();
        WindowManager wm = SendorderWaitActivity.this.getWindowManager();
        final View view = getLayoutInflater().inflate(R.layout.pop_dialog_select, null, false);

        dialog.initSelectPop(rootLayout, wm, view,
                getString(R.string.main_hint_refused)
                , "", "",
                getString(R.string.ok), getString(R.string.cancel),
                new DialogSelect.Listener() {
                    @Override
                    public void onOk() {
                        // The reply arrives as code 6 on success or code 7 otherwise; the popup
                        // closes without waiting for it.
                        requestRefuse();
                        dialog.closeSelectPop();
                    }

                    @Override
                    public void onCancel() {
                        dialog.closeSelectPop();
                    }
                });
    }

    /**
     * finish removes this screen, so Back from the order details does not return to the wait list.
     */
    private void openOrderDetails() {
        Intent intent = new Intent(this, MeOrderDetailsActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        finish();
    }

    /**
     * Both strings must match "yyyy-MM-dd HH:mm:ss". The difference uses the server's own current
     * time, so the device clock does not affect it. Example: an end time ten minutes after nowTime
     * gives 600000 ms.
     */
    private void startCountdown(String serviceEndTime, String nowTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date endDate = format.parse(serviceEndTime);
            Date nowDate = format.parse(nowTime);
            long diff = endDate.getTime() - nowDate.getTime();
            remainingTime = diff;
            totalTime = diff;

            // The first tick runs at once and subtracts a full second, so the display starts one
            // second below the computed difference.
            handler.sendEmptyMessage(11);
        } catch (ParseException e) {
            // On a parse failure no tick is posted and the countdown text stays as it was.
            e.printStackTrace();
        }
    }


    private void requestWaitingInfo() {
        showLoading(true);
        // Success posts code 2 and starts the countdown. An error response or a failure both post
        // code 3, but only the error response replaces waitingInfo.
        WaitingInfo.getWaitingInfo(getApplicationContext(), orderId, new WaitingInfo.Listener() {

            @Override
            public void onSuccess(WaitingInfoBean response) {
                waitingInfo = response;

                handler.sendEmptyMessage(2);
            }

            @Override
            public void onErrorResponse(WaitingInfoBean response) {
                waitingInfo = response;

                handler.sendEmptyMessage(3);
            }

            @Override
            public void onError() {
                handler.sendEmptyMessage(3);
            }
        });
    }

    private void requestCameramen() {
        showLoading(true);
        // Success posts code 0 to show the list. An error response or a failure post code 1.
        GetChooseCameraman.getChooseCameraman(getApplicationContext(), orderId, new GetChooseCameraman.Listener() {
            @Override
            public void onSuccess(GetChooseCameramanBean response) {
                chooseCameramanInfo = response;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onErrorResponse(GetChooseCameramanBean response) {
                chooseCameramanInfo = response;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError() {
                handler.sendEmptyMessage(1);
            }
        });
    }


    private void requestSendAgain() {
        showLoading(true);
        // Success posts code 4, which reloads the list. An error response or a failure post code
        // 5, which shows a message.
        SendAgain.sendAgain(getApplicationContext(), orderId
                , new SendAgain.Listener() {
                    @Override
                    public void onSuccess(SendAgainBean response) {
                        sendAgainResult = response;
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onErrorResponse(SendAgainBean response) {
                        sendAgainResult = response;
                        handler.sendEmptyMessage(5);
                    }

                    @Override
                    public void onError() {
                        handler.sendEmptyMessage(5);
                    }
                });
    }

    private void requestRefuse() {
        showLoading(true);
        // Success posts code 6 and leaves for the order details. An error response or a failure
        // post code 7.
        RefusedOrder.refusedOrder(getApplicationContext(), orderId
                , new RefusedOrder.Listener() {
                    @Override
                    public void onSuccess(RefusedOrderBean response) {
                        refusedResult = response;
                        handler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onErrorResponse(RefusedOrderBean response) {
                        refusedResult = response;
                        handler.sendEmptyMessage(7);
                    }

                    @Override
                    public void onError() {
                        handler.sendEmptyMessage(7);
                    }
                });
    }

    private void requestChooseCameraman(String orderId, String cameramanId) {
        showLoading(true);
        // Used both by the dialog and by the countdown's automatic choice. Success posts code 8;
        // an error response or a failure post code 9.
        ChooseCameraman.chooseCameraman(getApplicationContext(), orderId, cameramanId
                , new ChooseCameraman.Listener() {
                    @Override
                    public void onSuccess(ChooseCameramanBean response) {
                        chooseResult = response;
                        handler.sendEmptyMessage(8);
                    }

                    @Override
                    public void onErrorResponse(ChooseCameramanBean response) {
                        chooseResult = response;
                        handler.sendEmptyMessage(9);
                    }

                    @Override
                    public void onError() {
                        handler.sendEmptyMessage(9);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages, including delayed ticks, are not removed here; this flag makes the
        // handler ignore them when they arrive.
        finished = true;
        unregisterReceiver(notifyReceiver);
    }

}
