/*
 * Lets the user pay for one order, whose id comes from the orderId extra, with either WeChat or
 * Alipay. Tapping a method row records payType and swaps the check icons. The OK button then asks
 * OrderPay for payment parameters, and the main-thread handler passes them to the chosen SDK and
 * saves the returned order id with SpSendOrder. The Alipay result comes back as a handler message
 * from a worker thread, while the WeChat result arrives as a broadcast. Both paths end in
 * onPaySuccess or onPayFailed, which set RESULT_OK or RESULT_CANCELED and close the screen.
 */
package com.ixbeza.yueka.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.SpUtils.SpSendOrder;
import com.ixbeza.yueka.data.bean.OrderPayBean;
import com.ixbeza.yueka.data.http.post.OrderPay;
import com.ixbeza.yueka.ui.send.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayActivity extends BaseActivity
{
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivRight;
    private TextView tvRight;
    private RelativeLayout rlRight;

    private ImageView ivWechat;
    private RelativeLayout rlWechat;
    private ImageView ivAlipay;
    private RelativeLayout rlAlipay;
    private TextView tvOk;

    /**
     * Created in onCreate before any view is bound; used both to check the installed WeChat
     * version and to send the pay request.
     */
    private IWXAPI wxApi;

    /**
     * Empty until a method row is tapped; the OK handler refuses to request payment while it is
     * empty, and the handler branches on its value when the parameters arrive.
     */
    private String payType = "";
    /**
     * Stays empty if the launching intent has no orderId extra, and is then sent to OrderPay as
     * is.
     */
    private String orderId = "";

    private OrderPayBean orderPayBean;
    private OrderPayBean.PayBean payBean;
    private OrderPayBean.PayDataBean payDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meorder_pay);

        initWxApi();

        if (getIntent().hasExtra("orderId"))
            orderId = getIntent().getStringExtra("orderId");

        initViews();

        // Registered here and released in onDestroy, so WeChat outcomes are only heard while this
        // activity exists.
        registerPayReceiver();
    }

    private void initWxApi()
    {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.send_rl_9://微信
                selectPayType("wechat");
                payType = "wechat";
                break;
            case R.id.send_rl_10://支付宝
                selectPayType("alipay");
                payType = "alipay";
                break;
            case R.id.send_tv_ok:
                // Blocks the request until a method has been chosen.
                if (payType.equals(""))
                {
                    showToast(getString(R.string.hint_choose_paycode));
                } else
                {
                    requestOrderPay(orderId, payType);
                }
                break;
        }
    }

    private void initViews()
    {
        ivBack = (ImageView) findViewById(R.id.title_iv_back);
        tvTitle = (TextView) findViewById(R.id.title_tv_center);
        ivRight = (ImageView) findViewById(R.id.title_iv_1);
        tvRight = (TextView) findViewById(R.id.title_tv_1);
        rlRight = (RelativeLayout) findViewById(R.id.title_rl_right);

        ivWechat = (ImageView) findViewById(R.id.send_iv_wechat);
        rlWechat = (RelativeLayout) findViewById(R.id.send_rl_9);
        ivAlipay = (ImageView) findViewById(R.id.send_iv_alipay);
        rlAlipay = (RelativeLayout) findViewById(R.id.send_rl_10);

        tvOk = (TextView) findViewById(R.id.send_tv_ok);

        bindTitleAndBack(ivBack, tvTitle, "在线支付");

        rlWechat.setOnClickListener(this);
        rlAlipay.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    //选择支付方式
    public void selectPayType(String payType)
    {
        // Only the two known keys change the icons; any other value leaves both as they are.
        switch (payType)
        {
            case "wechat":
                ivWechat.setImageResource(R.mipmap.selected);
                ivAlipay.setImageResource(R.mipmap.unchecked);
                break;

            case "alipay":
                ivWechat.setImageResource(R.mipmap.unchecked);
                ivAlipay.setImageResource(R.mipmap.selected);
                break;
        }
    }

    /**
     * Bound to the main looper, so it receives both the network callbacks and the Alipay worker
     * thread's result on the UI thread. Codes: 0 parameters received, 1 request failed,
     * SDK_PAY_FLAG (2) Alipay finished.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 0:
                    if (orderPayBean != null)
                    {
                        // The response nests twice: its data is the PayBean carrying the order id,
                        // and that bean's data holds the SDK parameters; a null PayBean skips
                        // payment without any message.
                        payBean = orderPayBean.data;

                        if (payBean != null)
                        {
                            payDataBean = payBean.data;

                            // The Alipay path needs only the prepared str, while the WeChat path
                            // needs the individual signed fields. The order id is saved right
                            // after either SDK call starts, before the payment outcome is known.
                            if (payType.equals("alipay"))
                            {
                                payWithAlipay(payDataBean.str);
                            } else if (payType.equals("wechat"))
                            {
                                payWithWechat(payDataBean, payBean.orderId);
                            }
                            SpSendOrder.setOrderId(getApplicationContext(), payBean.orderId);
                        }
                    }
                    break;

                case 1:
                    if (orderPayBean != null)
                    {
                        // Both listed error codes and a null bean show the same generic network
                        // toast; any other code shows nothing.
                        switch (orderPayBean.code)
                        {
                            case 21501:
                                showToast(getString(R.string.error_http));
                                break;
                            case 21502:
                                showToast(getString(R.string.error_http));
                                break;
                        }
                    } else
                    {
                        showToast(getString(R.string.error_http));
                    }
                    break;

                // SDK_PAY_FLAG is 2, so it does not clash with codes 0 and 1 above; obj holds the
                // result map returned by payV2.
                case SDK_PAY_FLAG://alipay
                {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000"))
                    {
                        onPaySuccess();
                    } else
                    {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        onPayFailed();
                    }
                }
                break;
            }
        }
    };

    private void requestOrderPay(String orderId, String payType)
    {

        // Each outcome stores the bean before posting, because the handler reads orderPayBean
        // rather than the message; onError leaves orderPayBean as it was.
        OrderPay.orderPay(getApplicationContext(), orderId, payType, new OrderPay.Listener()
        {
            @Override
            public void onSuccess(OrderPayBean bean)
            {
                orderPayBean = bean;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onErrorResponse(OrderPayBean bean)
            {
                orderPayBean = bean;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError()
            {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * wechat
     */
    private void payWithWechat(OrderPayBean.PayDataBean payDataBean, String orderId)
    {
        // minimum WeChat API level that supports payment
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        // Stops before building the request if the installed WeChat is too old to pay.
        if (!isPaySupported)
        {
            showToast(getString(R.string.weixin_hint_min));
            return;
        }
        Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
        // Every request field comes from the server response; timestamp is turned into a String,
        // and packageValue is the constant the WeChat SDK expects for app payment.
        PayReq request = new PayReq();
        request.appId = payDataBean.appid;
        request.partnerId = payDataBean.partnerid;
        request.prepayId = payDataBean.prepayid;
        request.nonceStr = payDataBean.noncestr;
        request.timeStamp = payDataBean.timestamp + "";
        request.packageValue = "Sign=WXPay";
        request.sign = payDataBean.sign;
        Toast.makeText(this, "正在调起支付", Toast.LENGTH_SHORT).show();
        // The outcome is not returned here; it arrives later through payResultReceiver as an
        // order.wechat.ok or order.wechat.cancel broadcast.
        wxApi.sendReq(request);
    }

    /**
     * alipay
     */
    private static final int SDK_PAY_FLAG = 2;

    private void payWithAlipay(final String payInfo)
    {
        Runnable payRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // payV2 blocks until the Alipay flow ends and returns the result map that
                // PayResult later parses.
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);

                // Posting through the handler moves the result back to the UI thread before any
                // toast is shown or finish is called.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // run the Alipay request on a background thread
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            // Only these two actions are in the filter, so no other broadcast reaches this method.
            if (action.equals("order.wechat.cancel"))
            {
                onPayFailed();
            } else if (action.equals("order.wechat.ok"))
                onPaySuccess();
        }
    };

    private void registerPayReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("order.wechat.cancel");
        filter.addAction("order.wechat.ok");
        // API 33 and later get the explicit export flag; older versions use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // Not exported: only this app's own broadcasts (WXPayEntryActivity) can report the WeChat result.
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else
        {
            registerReceiver(payResultReceiver, filter);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Pairs with registerPayReceiver; without it the receiver registration would outlive the
        // activity.
        unregisterReceiver(payResultReceiver);
    }

    private void onPaySuccess()
    {
        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();

        // RESULT_OK lets the caller react to the payment; the toast uses the application context
        // because the activity finishes immediately.
        setResult(RESULT_OK);
        finish();
    }

    private void onPayFailed()
    {
        Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();

        // Also reached when Alipay returns any status other than 9000 and when the WeChat cancel
        // broadcast arrives.
        setResult(RESULT_CANCELED);
        finish();
    }
}
