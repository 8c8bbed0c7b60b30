/*
 * Runs the payment screen for one order. The user picks WeChat or Alipay, and confirming first
 * asks the server whether the order is already paid. Each network callback stores its result in a
 * field and posts a numbered message to resultHandler, which runs the next step on the main
 * thread. If the order is unpaid, that step pays with data passed in by the caller or requests
 * fresh payment data from the server. Alipay reports back through message 2 from a worker thread,
 * and WeChat through broadcasts caught by wechatResultReceiver; success or failure ends the
 * activity with RESULT_OK or RESULT_CANCELED.
 */
package com.ixbeza.yueka.ui.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ixbeza.yueka.selection.Logger;
import com.ixbeza.yueka.data.SpUtils.SpSendOrder;
import com.ixbeza.yueka.data.bean.CheckPayBean;
import com.ixbeza.yueka.data.bean.ChoosePhotosBean;
import com.ixbeza.yueka.data.bean.OrderPayBean;
import com.ixbeza.yueka.data.http.get.checkPay;
import com.ixbeza.yueka.data.http.post.OrderPay;
import com.ixbeza.yueka.ui.send.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayThirdActivity extends BaseActivity {

    /**
     * Empty until the user taps a payment row, then "wechat" or "alipay". The handler compares
     * against these same literals, and requestOrderPay sends the value to the server.
     */
    private String payType = "";

    /**
     * Read only from the launching intent. When non-null, its prepared payment fields are used
     * directly and the server order-pay request is skipped.
     */
    private ChoosePhotosBean.PhotoBean photoBean = null;
    private String orderId = "";

    //网络获取
    private OrderPayBean orderPayResult;
    /**
     * Unpacked from orderPayResult in handler case 0; orderPayData is what the chosen SDK is
     * launched with.
     */
    private OrderPayBean.PayBean orderPayInfo;
    private OrderPayBean.PayDataBean orderPayData;

    /**
     * Written by the checkPay callbacks just before message 3 or 4 is posted; null means the
     * request failed with no body.
     */
    private CheckPayBean checkPayResult;
    private CheckPayBean.PayBean checkPayInfo;

    // INCLUDE
    private ImageView titleIcon;
    private TextView titleText;
    private ImageView backIcon;
    private TextView titleRightText;
    private RelativeLayout titleRightLayout;

    //选择支付方式
    private ImageView wechatIcon;
    private RelativeLayout wechatLayout;
    private ImageView alipayIcon;
    private RelativeLayout alipayLayout;

    //tijiao
    private TextView confirmButton;

    //wechat
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meorder_pay);

        // Done before views are wired, so wxApi already exists when a click can lead to
        // startWechatPay.
        initWeChat();

        readIntentExtras();

        initViews();

        // The receiver must be registered before any WeChat payment can start, because WeChat
        // results arrive only as broadcasts.
        registerWechatReceiver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press counts as a failed payment, so the caller gets RESULT_CANCELED instead of
        // plain navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            onPayFailed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void readIntentExtras(){
        if (getIntent().hasExtra("orderId")){
            orderId = getIntent().getStringExtra("orderId");
            Logger.log("getIntent orderId " + orderId);
        }
        Bundle bundle = getIntent().getExtras();
        // This reassigns orderId from the extras whether or not the hasExtra branch above ran, so
        // the bundle value is the one kept.
        orderId = (String)bundle.get("orderId");
        Logger.log("bundle orderId " + orderId);

        // A missing key leaves photoBean null, which later sends payment through requestOrderPay.
        photoBean = (ChoosePhotosBean.PhotoBean)bundle.get("photoBean");
    }

    private void initWeChat(){
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // 将应用的appId注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId())
        {
            case R.id.title_iv_back:
                onPayFailed();
                break;
            case R.id.send_rl_9:
                // The icons are switched first, then the choice is stored; selectPayType does not
                // store it itself.
                selectPayType("wechat");
                payType = "wechat";
                break;
            case R.id.send_rl_10:
                selectPayType("alipay");
                payType = "alipay";
                break;
            case R.id.send_tv_ok:
                if (payType.equals(""))
                {
                    showToast(getString(R.string.hint_choose_paycode));
                }
                else
                {
                    // Payment never starts straight from the click. The server is asked first, so
                    // handler case 3 can stop if the order is already paid.
                    checkOrderPay(orderId);
                }
                break;
        }
    }

    private void initViews(){
        backIcon = (ImageView)findViewById(R.id.title_iv_back);
        titleText = (TextView)findViewById(R.id.title_tv_center);
        titleIcon = (ImageView)findViewById(R.id.title_iv_1);
        titleRightText = (TextView)findViewById(R.id.title_tv_1);
        titleRightLayout = (RelativeLayout)findViewById(R.id.title_rl_right);


        wechatIcon = (ImageView) findViewById(R.id.send_iv_wechat);
        wechatLayout = (RelativeLayout) findViewById(R.id.send_rl_9);
        alipayIcon = (ImageView) findViewById(R.id.send_iv_alipay);
        alipayLayout = (RelativeLayout) findViewById(R.id.send_rl_10);

        confirmButton = (TextView) findViewById(R.id.send_tv_ok);

        titleText.setText("在线支付");

        backIcon.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    /**
     * Only swaps the two check icons. Any string other than "wechat" or "alipay" leaves both icons
     * as they were.
     */
    public void selectPayType(String payType)
    {
        if (payType.equals("wechat"))
        {
            wechatIcon.setImageResource(R.mipmap.selected);
            alipayIcon.setImageResource(R.mipmap.unchecked);
        } else if (payType.equals("alipay"))
        {
            wechatIcon.setImageResource(R.mipmap.unchecked);
            alipayIcon.setImageResource(R.mipmap.selected);
        }
    }

    private void startWechatPay(OrderPayBean.PayDataBean data) {
        // The installed WeChat app must report an API level at or above this fixed threshold.
        // Otherwise only a hint toast is shown and no request is sent.
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 0x21020001;
        if (!isPaySupported) {
            showToast(getString(R.string.weixin_hint_min));
        } else {
            Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();

            PayReq request = new PayReq();

            request.appId = data.appid;
            request.partnerId = data.partnerid;
            request.prepayId = data.prepayid;
            request.nonceStr = data.noncestr;
            // Concatenating with an empty string turns the numeric timestamp into the String field
            // PayReq holds.
            request.timeStamp = "" + data.timestamp;
            // A fixed literal rather than server data; all other fields are copied from the
            // server's payment data.
            request.packageValue = "Sign=WXPay";
            request.sign = data.sign;

            Toast.makeText(this, "正在调起支付", Toast.LENGTH_SHORT).show();
            // sendReq only hands the request to WeChat. The outcome comes back later as an
            // order.wechat.ok or order.wechat.cancel broadcast.
            wxApi.sendReq(request);
        }
    }

    /**
     * Same steps as the overload above, but reads the payment fields from the caller-supplied
     * photoBean, used when the server order-pay step is skipped.
     */
    private void startWechatPay(ChoosePhotosBean.PhotoBean data) {
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 0x21020001;
        if (!isPaySupported) {
            showToast(getString(R.string.weixin_hint_min));
            return;
        }
        Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();

        PayReq request = new PayReq();

        request.appId = data.appid;
        request.partnerId = data.partnerid;
        request.prepayId = data.prepayid;
        request.nonceStr = data.noncestr;
        request.timeStamp = "" + data.timestamp;
        request.packageValue = "Sign=WXPay";
        request.sign = data.sign;

        Toast.makeText(this, "正在调起支付", Toast.LENGTH_SHORT).show();
        wxApi.sendReq(request);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it cannot run on the UI thread.
     */
    private void startAlipayPay(final String orderInfo){

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayThirdActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo,true);
                Message msg = new Message();
                // Code 2 is the one handleMessage treats as an Alipay result; the raw result map
                // travels in obj.
                msg.what = 2;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };

        // 在后台线程中执行支付，结果通过 resultHandler 返回
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with no Looper argument while the activity is constructed, so it runs on the main
     * thread and every case may touch views and finish the activity. Codes: 0 and 1 are order-pay
     * success and error, 2 is an Alipay result, 3 and 4 are check-pay success and error.
     */
    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    if (orderPayResult != null){
                        orderPayInfo = orderPayResult.data;
                        if (orderPayInfo != null){
                            orderPayData = orderPayInfo.data;
                            // Alipay takes the single signed string str, while WeChat takes the
                            // whole data object. Any other payType starts nothing but still saves
                            // the order id below.
                            if (payType.equals("alipay")){
                                startAlipayPay(orderPayData.str);
                            }else if (payType.equals("wechat")){
                                startWechatPay(orderPayData);
                            }
                            // The server-returned order id is saved through SpSendOrder as soon as
                            // payment is launched, before any result is known.
                            SpSendOrder.setOrderId(getApplicationContext(),orderPayInfo.orderId);
                        }
                    }
                    break;
                case 1:
                    if (orderPayResult != null){
                        // Only codes 21501 and 21502 show a message; an error body with any other
                        // code shows nothing.
                        switch (orderPayResult.code)
                        {
                            case 21501:
                                showToast(getString(R.string.error_http));
                                break;
                            case 21502:
                                showToast(getString(R.string.error_http));
                                break;
                        }
                    }else{
                        showToast(getString(R.string.error_http));
                    }
                    break;
                case 2:
                    PayResult payResult = new PayResult((Map<String,String>)msg.obj);
                    payResult.getResult();
                    // Only a resultStatus of "9000" counts as success; any other status finishes
                    // the screen as failed.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000"))
                    {
                        onPaySuccess();
                    } else
                    {
                        onPayFailed();
                    }
                    break;
                case 3:
                    if (checkPayResult != null)
                    {
                        checkPayInfo = checkPayResult.data;
                        if (checkPayInfo != null)
                        {
                            // isPay equal to 1 means already paid and ends the screen with
                            // RESULT_OK; any other value goes on to payment.
                            if (checkPayInfo.isPay == 1)//已支付
                            {
                                showToast("订单已经支付");
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else //未支付
                            {
                                // With caller-supplied payment data the SDK is launched at once.
                                // Otherwise requestOrderPay fetches the data, and the flow
                                // continues in case 0.
                                if (photoBean != null){
                                    if (payType.equals("alipay")){
                                        startAlipayPay(photoBean.str);
                                    }else if (payType.equals("wechat")){
                                        startWechatPay(photoBean);
                                    }
                                }else{
                                    requestOrderPay(orderId, payType);
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    if (checkPayResult != null)
                    {
                        // With an error body the server's own msg is shown; with none (onError) a
                        // generic network error is shown.
                        showToast(checkPayResult.msg);
                    }else{
                        showToast(getString(R.string.error_http));
                    }
                    break;
            }
        }
    };

    private void registerWechatReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("order.wechat.cancel");
        filter.addAction("order.wechat.ok");
        // From Android 13 an export flag must be passed. RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wechatResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wechatResultReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the activity's receiver would stay
        // registered after the screen is gone.
        unregisterReceiver(wechatResultReceiver);
    }
    private BroadcastReceiver wechatResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("order.wechat.cancel")){
                onPayFailed();
            }else if(action.equals("order.wechat.ok")){
                onPaySuccess();
            }
        }
    };

    /**
     * setResult must come before finish so the launching activity receives RESULT_OK.
     */
    private void onPaySuccess(){
        Toast.makeText(getApplicationContext(),"支付成功",Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Used for back presses, a cancelled WeChat payment, and a non-success Alipay status alike, so
     * the caller cannot tell these apart.
     */
    private void onPayFailed(){
        Toast.makeText(getApplicationContext(),"支付失败",Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void requestOrderPay(String orderId,String payType){
        OrderPay.orderPay(getApplicationContext(), orderId, payType, new OrderPay.Listener() {
            @Override
            public void onSuccess(OrderPayBean result) {
                orderPayResult = result;
                // Only a bare code is posted, and the handler reads orderPayResult from the field.
                // A later callback could therefore overwrite it before the message is handled.
                resultHandler.sendEmptyMessage(0);
            }

            @Override
            public void onErrorResponse(OrderPayBean result) {
                orderPayResult = result;
                resultHandler.sendEmptyMessage(1);
            }

            @Override
            public void onError() {
                // No body arrives here, so orderPayResult is cleared and case 1 shows the network
                // error.
                orderPayResult = null;
                resultHandler.sendEmptyMessage(1);
            }
        });
    }

    private void checkOrderPay(String orderId)
    {
        checkPay.checkPay(getApplicationContext(), orderId, new checkPay.Listener()
        {
            @Override
            public void onSuccess(CheckPayBean result)
            {
                checkPayResult = result;
                resultHandler.sendEmptyMessage(3);
            }

            @Override
            public void onErrorResponse(CheckPayBean result)
            {
                checkPayResult = result;
                resultHandler.sendEmptyMessage(4);
            }

            @Override
            public void onError()
            {
                // No body arrives here, so checkPayResult is cleared and case 4 shows the
                // network error.
                checkPayResult = null;
                resultHandler.sendEmptyMessage(4);
            }
        });
    }
}
