/*
 * Shows the checkout for the photos picked on the previous screen, creates the purchase order on
 * the server and hands payment to Alipay or WeChat. The picked photo ids and thumbnails come from
 * the static lists in ListHolder. The per-photo price comes from SpPrice, and the cameraman and
 * order id come from intent extras. Submitting calls AlbumPay, whose callbacks post messages to
 * the handler, and a successful reply launches the chosen payment SDK. The Alipay result comes
 * back through the handler and the WeChat result through a broadcast; both end in onPaySuccess,
 * which opens the order details, or onPayFailed, which cancels the created order.
 */
package com.ixbeza.yueka.ui.photobuy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.selection.ListHolder;
import com.ixbeza.yueka.selection.Logger;
import com.ixbeza.yueka.selection.StringUtils;
import com.ixbeza.yueka.data.SpUtils.SpPrice;
import com.ixbeza.yueka.data.bean.AlbumPayBean;
import com.ixbeza.yueka.data.bean.CancelOrderBean;
import com.ixbeza.yueka.data.http.post.AlbumPay;
import com.ixbeza.yueka.data.http.post.CancelOrder;
import com.ixbeza.yueka.ui.adapter.PhotoAdapter;
import com.ixbeza.yueka.ui.order.MeOrderDetailsActivity;
import com.ixbeza.yueka.ui.send.PayResult;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

public class PhotobuyOrderActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private ImageView titleIcon;
    private TextView titleRightText;
    private RelativeLayout titleRightLayout;

    private RoundedImageView avatarImage;
    private TextView nicknameText;
    private RelativeLayout cameramanLayout;
    private TextView priceText;
    private TextView typeTitleText;
    private TextView typeUnitText;

    private RecyclerView photoRecycler;

    private ImageView wechatCheck;
    private RelativeLayout wechatLayout;
    private ImageView alipayCheck;
    private RelativeLayout alipayLayout;

    private TextView totalPriceText;

    private TextView submitButton;

    private IWXAPI wxApi;

    /**
     * Set to "wechat" or "alipay" when the user taps a payment row. Empty means nothing has been
     * chosen, and submitting is refused until it is set.
     */
    private String payType = "";

    /**
     * orderId is the incoming order this purchase belongs to and is sent to AlbumPay.
     * createdOrderId is the id the server returns for the new purchase order; it is used to open
     * the details on success or to cancel the order on failure.
     */
    private String orderId = "";
    private String createdOrderId = "";

    private String cameramanAvatar = "";
    private String cameramanNickname = "";
    private String cameramanId = "";

    /**
     * Holds the last AlbumPay reply, written by the network callback and read in the handler.
     * payData and inPayData are its nested levels, unpacked in message 3.
     */
    private AlbumPayBean albumPayResult;
    private AlbumPayBean.PayBean payData;
    private AlbumPayBean.InPayBean inPayData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobuy_order);
        // Order matters here. Views must be bound before fillViews writes to them, and extras must
        // be read before fillViews so the nickname and avatar are known. The WeChat handle is
        // created before any payment can be launched.
        registerWeChat();
        initViews();
        readIntentExtras();
        fillViews();
        registerWechatReceiver();
    }

    private void registerWeChat() {
        // Creates the WeChat API handle and registers the app id with it; launchWeChatPay later
        // sends the payment request through this same handle.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Each extra is read only when present, so a missing one keeps its empty-string default
     * instead of becoming null.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
        }

        if (getIntent().hasExtra("cameramanAvatar")) {
            cameramanAvatar = getIntent().getStringExtra("cameramanAvatar");
        }

        if (getIntent().hasExtra("cameramanNickname")) {
            cameramanNickname = getIntent().getStringExtra("cameramanNickname");
        }

        if (getIntent().hasExtra("cameramanId")) {
            cameramanId = getIntent().getStringExtra("cameramanId");
        }
    }

    private void fillViews() {
        priceText.setText("\u00A5" + SpPrice.getShootPrice(getApplicationContext()));
        nicknameText.setText(cameramanNickname);
        Picasso.with(getApplicationContext()).load(cameramanAvatar + "?imageView2/2/w/128").placeholder(R.mipmap.man).into(avatarImage);
        typeUnitText.setText(ListHolder.itemList.size() + getString(R.string.zhang));

        // The total is the stored per-photo price times the number of picked ids. For example, a
        // price of "25" with 3 picked photos gives 25.0 × 3 = 75.0, which StringUtils then
        // formats.
        String shootPrice = SpPrice.getShootPrice(getApplicationContext());
        double totalPrice = Double.valueOf(shootPrice) * ListHolder.itemList.size();
        totalPriceText.setText("\u00A5" + StringUtils.formatDouble(totalPrice));

        // The horizontal strip shows the thumbnails that the previous screen appended in the same
        // order as the picked ids.
        setupPhotoList(ListHolder.selectedThumbList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same as the title back arrow: it clears the shared selection, reports
        // RESULT_CANCELED and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitPage() {
        recordEvent("15");
        // The shared lists are replaced with empty ones. The selection screen re-reads itemList in
        // onStart, so it shows nothing picked after returning.
        clearSelection();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
                exitPage();
                break;

            case R.id.send_rl_9:
                // selectPayType only swaps the check icons; payType is the value that submitOrder
                // actually sends.
                selectPayType("wechat");
                payType = "wechat";
                break;

            case R.id.send_rl_10:
                selectPayType("alipay");
                payType = "alipay";
                break;

            case R.id.send_tv_ok:
                // If no payment method is chosen, a hint is shown and the page stays without
                // calling the server.
                if (payType.equals("")) {
                    showToast(getString(R.string.hint_choose_paycode));
                    return;
                }

                submitOrder();
                break;
        }
    }

    private void initViews() {
        initLoadProgress();

        backButton = (ImageView) findViewById(R.id.title_iv_back);
        titleText = (TextView) findViewById(R.id.title_tv_center);
        titleIcon = (ImageView) findViewById(R.id.title_iv_1);
        titleRightText = (TextView) findViewById(R.id.title_tv_1);
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_rl_right);

        avatarImage = (RoundedImageView) findViewById(R.id.item_riv_avatar);
        nicknameText = (TextView) findViewById(R.id.item_tv_nickname);
        cameramanLayout = (RelativeLayout) findViewById(R.id.item_rl_cameramanall);
        priceText = (TextView) findViewById(R.id.send_tv_price);
        typeTitleText = (TextView) findViewById(R.id.send_tv_typetitle);
        typeUnitText = (TextView) findViewById(R.id.send_tv_typeunit);

        photoRecycler = (RecyclerView) findViewById(R.id.me_rv_photo);

        wechatCheck = (ImageView) findViewById(R.id.send_iv_wechat);
        wechatLayout = (RelativeLayout) findViewById(R.id.send_rl_9);
        alipayCheck = (ImageView) findViewById(R.id.send_iv_alipay);
        alipayLayout = (RelativeLayout) findViewById(R.id.send_rl_10);

        totalPriceText = (TextView) findViewById(R.id.send_tv_totalprice);

        submitButton = (TextView) findViewById(R.id.send_tv_ok);

        // The base-class helper sets up the title and back arrow, using the fixed page title.
        bindTitleAndBack(backButton, titleText, "订单详情");

        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPhotoList(ArrayList thumbUrls) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(layoutManager);
        photoRecycler.setHasFixedSize(true);
        Logger.log("datas  " + thumbUrls);
        PhotoAdapter adapter = new PhotoAdapter(thumbUrls, getApplicationContext());
        photoRecycler.setAdapter(adapter);
    }

    /**
     * Only updates the two check icons; any value other than the two known types leaves both icons
     * unchanged.
     */
    public void selectPayType(String type) {
        switch (type) {
            case "wechat":
                wechatCheck.setImageResource(R.mipmap.selected);
                alipayCheck.setImageResource(R.mipmap.unchecked);
                break;

            case "alipay":
                wechatCheck.setImageResource(R.mipmap.unchecked);
                alipayCheck.setImageResource(R.mipmap.selected);
                break;
        }
    }

    /**
     * Created as a field on the main thread, so it handles messages on the main looper. The
     * network callbacks and the Alipay worker thread post here, so UI work and payment launching
     * happen on the main thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: // 支付宝页面回跳
                    showLoading(false);
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    // Only result status "9000" leads to onPaySuccess; every other status goes to
                    // onPayFailed, which cancels the order.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        onPaySuccess();
                    } else {
                        onPayFailed();
                    }
                    break;

                case 3: // 订单提交成功
                    showLoading(false);
                    // The reply is unpacked one level at a time. If any level is null, no payment
                    // is launched and createdOrderId stays empty.
                    if (albumPayResult != null) {
                        payData = albumPayResult.data;
                        if (payData != null) {
                            inPayData = payData.data;
                            if (inPayData != null) {
                                // Alipay takes the single order string; WeChat takes the separate
                                // prepay fields.
                                if (payType.equals("alipay")) {
                                    launchAlipay(inPayData.str);
                                } else if (payType.equals("wechat")) {
                                    launchWeChatPay(inPayData, payData.orderId + "");
                                }
                                // This is stored after the launch call, but still in time. The
                                // Alipay result is a later message on this same queue, and the
                                // WeChat result is a later broadcast. Both are handled on the main
                                // thread after this message returns, so onPaySuccess and
                                // cancelOrder see the id.
                                createdOrderId = payData.orderId + "";
                            }
                        }
                    }
                    break;

                case 4:
                    showLoading(false);
                    // A server error reply carries its own message to show; when no reply object
                    // is present, the generic network error text is shown.
                    if (albumPayResult != null) {
                        showToast(albumPayResult.msg);
                    } else {
                        showToast(getString(R.string.error_http));
                    }
                    break;
            }
        }
    };

    private void launchWeChatPay(AlbumPayBean.InPayBean inPayData, String orderNo) {
        // Refuses to pay when the installed WeChat reports an API level below the one the SDK
        // needs for payments.
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            showToast(getString(R.string.weixin_hint_min));
            return;
        }

        Toast.makeText(getApplicationContext(), "获取订单中...", Toast.LENGTH_SHORT).show();

        PayReq request = new PayReq();
        request.appId = inPayData.appid;
        request.partnerId = inPayData.partnerid;
        request.prepayId = inPayData.prepayid;
        request.nonceStr = inPayData.noncestr;
        request.timeStamp = inPayData.timestamp + "";
        // The package value is a fixed literal. Every other field is copied from the server's
        // prepay data, and the numeric timestamp is turned into a string.
        request.packageValue = "Sign=WXPay";
        request.sign = inPayData.sign;
        Toast.makeText(getApplicationContext(), "正在调起支付", Toast.LENGTH_SHORT).show();

        wxApi.sendReq(request);
    }

    private void launchAlipay(final String payInfo) {
        // PayTask.payV2 runs on a new worker thread rather than the main thread. Its result map
        // comes back to the handler as message 2.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PhotobuyOrderActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private BroadcastReceiver wechatResultReceiver = new BroadcastReceiver() {

        // Maps the two WeChat result actions onto the same success and failure paths that the
        // Alipay result uses.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("order.wechat.cancel")) {
                onPayFailed();
            } else if (action.equals("order.wechat.ok")) {
                onPaySuccess();
            }
        }
    };

    private void registerWechatReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("order.wechat.cancel");
        filter.addAction("order.wechat.ok");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Not exported: only this app's own broadcasts (WXPayEntryActivity) can report the WeChat result.
            registerReceiver(wechatResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Older versions take no export flag.
            registerReceiver(wechatResultReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so the receiver lives for the whole life of
        // the page.
        unregisterReceiver(wechatResultReceiver);
    }

    /**
     * Opens the details of the newly created order and clears the shared selection. It then
     * broadcasts the finish action so the selection screen, which listens for it, closes too. This
     * page finishes last, leaving the details page on top.
     */
    private void onPaySuccess() {
        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
        recordEvent("14");

        Intent intent = new Intent(PhotobuyOrderActivity.this, MeOrderDetailsActivity.class);
        intent.putExtra("orderId", createdOrderId);
        startActivity(intent);

        clearSelection();
        sendBroadcast(new Intent("intent.photobuy.activityfinish"));
        finish();
    }

    /**
     * On failure the loader is hidden and the order created by submitOrder is cancelled using
     * createdOrderId. The cancel callbacks are empty, so the outcome is never shown.
     */
    private void onPayFailed() {
        Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
        showLoading(false);
        cancelOrder();
    }

    /**
     * Builds the id array from ListHolder.itemList. For example, ids "12" and "15" give "[12,15,",
     * and dropping the last comma gives "[12,15]". The array is then sent to AlbumPay with the
     * order id, payment type and cameraman id.
     */
    private void submitOrder() {
        // 拼接成 [id,id,...] 格式
        String arrays = "[";
        for (int i = 0; i < ListHolder.itemList.size(); i++) {
            arrays = arrays + ListHolder.itemList.get(i) + ",";
        }
        String arraysString = arrays.substring(0, arrays.length() - 1) + "]";

        // The loader stays up until the handler processes message 3 or 4.
        showLoading(true);

        AlbumPay.albumPay(getApplicationContext(), orderId, payType, cameramanId, arraysString, new AlbumPay.Listener() {
            @Override
            public void onSuccess(AlbumPayBean result) {
                albumPayResult = result;
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onErrorResponse(AlbumPayBean result) {
                // An error reply is kept so that message 4 can show its text.
                albumPayResult = result;
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError() {
                handler.sendEmptyMessage(4);
            }
        });

    }

    /**
     * Replaces the three shared lists rather than emptying them, so any other holder of the old
     * list objects keeps their contents.
     */
    private void clearSelection() {
        ListHolder.itemList = new ArrayList<String>();
        ListHolder.selectedList = new ArrayList<String>();
        ListHolder.selectedThumbList = new ArrayList<String>();
    }

    private void cancelOrder() {
        CancelOrder.cancelOrder(getApplicationContext(), createdOrderId, new CancelOrder.Listener() {
            @Override
            public void onSuccess(CancelOrderBean result) {
            }

            @Override
            public void onErrorResponse(CancelOrderBean result) {
            }

            @Override
            public void onError() {
            }
        });
    }
}
