/*
 * Collects a photography order from form fields and saved user, price and location preferences,
 * checks it, and starts payment through the WeChat or Alipay SDK. The service id in SpSendOrder
 * picks counted mode (1) or timed mode (2). That mode sets the defaults, the minimum count, the
 * pricing hint and the analytics event codes. Network callbacks and the Alipay worker thread
 * report back by posting codes 0 to 4 to messageHandler, so all follow-up work runs on the main
 * thread, while WeChat results arrive as broadcasts. Ordinary orders are checked first and may be
 * redirected to a wait screen; orders with a cameraman skip the check. On payment success the user
 * is sent on to an order screen; on failure, ordinary orders are cancelled.
 */
package com.ixbeza.yueka.ui.send;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.selection.StringUtils;
import com.ixbeza.yueka.data.SpUtils.SpAmap;
import com.ixbeza.yueka.data.SpUtils.SpPrice;
import com.ixbeza.yueka.data.SpUtils.SpSendOrder;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;
import com.ixbeza.yueka.data.bean.CancelOrderBean;
import com.ixbeza.yueka.data.bean.CheckSendBean;
import com.ixbeza.yueka.data.bean.SendOrderPayBean;
import com.ixbeza.yueka.data.http.get.CheckSend;
import com.ixbeza.yueka.data.http.post.AppointmentPay;
import com.ixbeza.yueka.data.http.post.CancelOrder;
import com.ixbeza.yueka.data.http.post.SendOrderPay;
import com.ixbeza.yueka.ui.MainAddressActivity;
import com.ixbeza.yueka.ui.order.MeOrderDetailsActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import cn.qqtheme.framework.picker.DateTimePicker;

/**
 * 创建订单、支付页面
 */

public class SendorderActivity extends BaseActivity {


    //微信支付相关
    private IWXAPI wxApi;

    //当前页面信息
    private int serviceId;//服务ID
    /**
     * Per-unit price string from SpPrice, set only for service ids 1 and 2; updatePrice does
     * nothing while it is null or empty.
     */
    private String price;//服务价格
    /**
     * This field and the six after it are a snapshot taken by submitOrder, so handler case 3 can
     * later call submitSendOrder with the same values.
     */
    private int submitCount;//提交订单数量
    private String address;//定位地址
    private String longitude;//定位经度
    private String latitude;//定位纬度
    private String shootTime;//拍摄时间
    private String comment;//备注
    private String contactName;//联系人
    /**
     * Mirrors the number shown in countText: counted mode starts it at 10, timed mode at 0.
     */
    private int itemCount = 0;//Item变化的值
    /**
     * Empty until a payment option is tapped; submitOrder refuses to continue while it is empty,
     * and handler case 0 uses it to pick the SDK.
     */
    private String payType = "";//支付方式
    /**
     * An empty value means an ordinary order; a value from the intent means a booking with that
     * cameraman, which changes the submit path, the events and the screen opened after payment.
     */
    private String cameramanId = "";//摄影师ID

    //返回参数
    private SendOrderPayBean payResponse;
    /**
     * Holds the created order's orderId, which cancelOrder, onPaySuccess and onPayFailure read, so
     * it must be filled by handler case 0 before any payment result arrives.
     */
    private SendOrderPayBean.OrderPayBean orderPay;
    private SendOrderPayBean.PayBean payInfo;
    private CancelOrderBean cancelResult;
    private CheckSendBean checkResult;
    private CheckSendBean.SendBean sendInfo;

    //控件
    private ImageView backButton;
    private TextView titleText;
    private ImageView rightIcon;
    private TextView rightText;
    private RelativeLayout titleRightLayout;
    private TextView priceText;
    private ImageView reduceButton;
    private ImageView addButton;
    private TextView countText;
    private TextView nameText;
    private TextView phoneText;
    private TextView timeText;
    private TextView addressText;
    private EditText commentEdit;
    private RelativeLayout wechatLayout;
    private RelativeLayout alipayLayout;
    private TextView submitButton;
    private TextView typeTitleText;
    private TextView typeUnitText;
    private TextView hintText;
    private ImageView wechatIcon;
    private ImageView alipayIcon;
    private TextView totalPriceText;
    private RoundedImageView avatarImage;
    private TextView nicknameText;
    private RelativeLayout cameramanLayout;

    //接收微信支付结果广播
    private BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("order.wechat.cancel")) {
                onPayFailure();
            } else if (action.equals("order.wechat.ok")) {
                onPaySuccess();
            }
        }
    };

    /**
     * initViews must run before readIntentExtras and setupServiceDefaults, because both write into
     * views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendorder_add);
        registerWechat();
        initViews();
        readIntentExtras();
        setupServiceDefaults();
        registerOrderReceiver();
    }

    private void registerWechat() {
        // Creates the WeChat API object that startWechatPay later uses to check support and send
        // the pay request.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onClick(View v) {

        // Dispatches the clicks wired in initViews; the back arrow has its own listener there.
        switch (v.getId()) {
            case R.id.send_rl_9:
                //微信
                selectPayType("wechat");
                // selectPayType only swaps the check icons, so the chosen type is stored here
                // separately.
                payType = "wechat";
                break;
            case R.id.send_rl_10:
                //支付宝
                selectPayType("alipay");
                payType = "alipay";
                break;
            case R.id.send_tv_ok:
                //提交发单并支付
                submitOrder();
                break;
            case R.id.send_iv_del:
                //减法
                if (SpSendOrder.getServiceId(getApplicationContext()) == 1) {
                    //计数
                    if (itemCount < 11) {
                        showToast("精修数量10张起");
                        return;
                    }
                } else if (SpSendOrder.getServiceId(getApplicationContext()) == 2) {
                    //计时
                }
                // Keeps the count at zero or above; in timed mode it can reach 0, which
                // submitOrder then rejects.
                if (itemCount > 0) {
                    itemCount--;
                }
                countText.setText(itemCount + "");
                updatePrice(itemCount, SpSendOrder.getServiceId(getApplicationContext()));
                break;
            case R.id.send_iv_add:
                //加法
                itemCount++;
                countText.setText(itemCount + "");
                updatePrice(itemCount, SpSendOrder.getServiceId(getApplicationContext()));
                break;
            case R.id.send_tv_time:
                //选择时间
                showTimePicker();
                break;
            case R.id.send_tv_address:
                //地址
                startActivityForResult(new Intent(this, MainAddressActivity.class),
                        33);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up every view, wires the click handlers, and pre-fills the contact name and phone from
     * SpUserAlter.
     */
    private void initViews() {
        initLoadProgress();
        backButton = (ImageView) findViewById(R.id.title_iv_back);
        titleText = (TextView) findViewById(R.id.title_tv_center);
        rightIcon = (ImageView) findViewById(R.id.title_iv_1);
        rightText = (TextView) findViewById(R.id.title_tv_1);
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_rl_right);
        priceText = (TextView) findViewById(R.id.send_tv_price);
        reduceButton = (ImageView) findViewById(R.id.send_iv_del);
        addButton = (ImageView) findViewById(R.id.send_iv_add);
        countText = (TextView) findViewById(R.id.send_tv_size);
        nameText = (TextView) findViewById(R.id.send_et_name);
        phoneText = (TextView) findViewById(R.id.send_et_phone);
        timeText = (TextView) findViewById(R.id.send_tv_time);
        addressText = (TextView) findViewById(R.id.send_tv_address);
        commentEdit = (EditText) findViewById(R.id.send_et_comment);
        wechatLayout = (RelativeLayout) findViewById(R.id.send_rl_9);
        alipayLayout = (RelativeLayout) findViewById(R.id.send_rl_10);
        submitButton = (TextView) findViewById(R.id.send_tv_ok);
        typeTitleText = (TextView) findViewById(R.id.send_tv_typetitle);
        typeUnitText = (TextView) findViewById(R.id.send_tv_typeunit);
        hintText = (TextView) findViewById(R.id.sent_tv_hinttype);
        wechatIcon = (ImageView) findViewById(R.id.send_iv_wechat);
        alipayIcon = (ImageView) findViewById(R.id.send_iv_alipay);
        avatarImage = (RoundedImageView) findViewById(R.id.item_riv_avatar);
        nicknameText = (TextView) findViewById(R.id.item_tv_nickname);
        cameramanLayout = (RelativeLayout) findViewById(R.id.item_rl_cameramanall);
        //点击事件
        reduceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        timeText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        //合计
        totalPriceText = (TextView) findViewById(R.id.send_tv_totalprice);
        //默认信息
        phoneText.setText(SpUserAlter.getPhone(getApplicationContext()));
        nameText.setText(SpUserAlter.getNickname(getApplicationContext()));
        bindTitleAndBack(backButton, titleText, "发单");
        // The title back arrow goes through exitOrder so that leaving records the same event as
        // the hardware back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitOrder();//返回
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs exitOrder and then still passes the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOrder();//返回键
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records an analytics code before finishing: 8 or 9 for an ordinary order and 12 or 13 for a
     * cameraman booking, chosen by service id 1 or 2; other ids record nothing.
     */
    private void exitOrder() {
        if (cameramanId.equals("")) {
            //普通发单
            if (SpSendOrder.getServiceId(getApplicationContext()) == 1) {
                recordEvent("8");
            } else if (SpSendOrder.getServiceId(getApplicationContext()) == 2) {
                recordEvent("9");
            }
        } else {
            //约档期
            if (SpSendOrder.getServiceId(getApplicationContext()) == 1) {
                recordEvent("12");
            } else if (SpSendOrder.getServiceId(getApplicationContext()) == 2) {
                recordEvent("13");
            }
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode: only a returned result code of 33 refreshes the
        // address text from SpAmap.
        switch (resultCode) {
            case 33:
                addressText.setText(SpAmap.getAddress(getApplicationContext()));
                break;
            default:
                break;
        }
    }

    /**
     * Mode 1 starts at 10 units at the shoot price, and mode 2 starts at 0 at the record price.
     * With any other id, price stays null, so the total is never filled.
     */
    private void setupServiceDefaults() {
        if (SpSendOrder.getServiceId(getApplicationContext()) == 1) {
            //精修
            itemCount = 10;
            countText.setText("10");
            typeTitleText.setText(getString(R.string.num));
            typeUnitText.setText(getString(R.string.num_unit));
            hintText.setText(getString(R.string.order_hint_day));
            price = SpPrice.getShootPrice(getApplicationContext());
            priceText.setText(price + getString(R.string.price_num_9));
            // Fills the total for the starting count at once; for example, 10 units at a price of
            // "5" shows 50 and a 1-hour hint.
            updatePrice(itemCount, SpSendOrder.getServiceId(getApplicationContext()));
        } else if (SpSendOrder.getServiceId(getApplicationContext()) == 2) {
            //跟拍
            itemCount = 0;
            countText.setText("0");
            typeTitleText.setText(getString(R.string.record_time));
            typeUnitText.setText(getString(R.string.halfofday));
            hintText.setText(getString(R.string.order_hint_time));
            price = SpPrice.getRecordPrice(getApplicationContext());
            priceText.setText(price + getString(R.string.price_day_50));
            updatePrice(itemCount, SpSendOrder.getServiceId(getApplicationContext()));
        }
        // The address always comes from the location saved in SpAmap, whatever the mode.
        addressText.setText(SpAmap.getAddress(getApplicationContext()));
    }

    /**
     * Only called for counted mode, from updatePrice, replacing the hint set in
     * setupServiceDefaults.
     */
    private void showDurationHint(int hour) {
        hintText.setText("温馨提示：预计拍摄时长" + hour + "小时");
    }

    /**
     * Avatar and nickname are read only when a cameramanId extra is present; the cameraman card is
     * shown only for a non-empty id, with Picasso showing the placeholder until the avatar loads.
     */
    private void readIntentExtras() {
        String avatar = "", nickname = "";
        if (getIntent().hasExtra("cameramanId")) {
            cameramanId = getIntent().getStringExtra("cameramanId");
            if (getIntent().hasExtra("avatar")) {
                avatar = getIntent().getStringExtra("avatar");
            }
            if (getIntent().hasExtra("nickname")) {
                nickname = getIntent().getStringExtra("nickname");
            }
        }
        if (cameramanId == null || cameramanId.equals("")) {
            cameramanLayout.setVisibility(View.GONE);
        } else {
            cameramanLayout.setVisibility(View.VISIBLE);
            Picasso.with(getApplicationContext()).load(avatar).placeholder(R.mipmap.man).into(avatarImage);
            nicknameText.setText(nickname);
        }
    }

    public void showTimePicker() {
        DateTimePicker picker = new DateTimePicker(this, 3);
        picker.setDateRangeStart(2017, 1, 1);
        picker.setDateRangeEnd(2025, 11, 11);
        picker.setTimeRangeStart(0, 0);
        picker.setTimeRangeEnd(23, 30);
        picker.setTitleTextColor(getResources().getColor(R.color.yellow));
        picker.setOnDateTimePickListener(new DateTimePicker.OnDateTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                // Builds the string that submitOrder reads back as shootTime, with seconds fixed
                // at 00; while nothing has been picked, the text stays empty and submit is
                // refused.
                timeText.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute + ":00");
            }
        });
        picker.show();
    }

    /**
     * Only updates the two check icons; strings other than "wechat" and "alipay" change nothing.
     */
    public void selectPayType(String type) {
        switch (type) {
            case "wechat":
                wechatIcon.setImageResource(R.mipmap.selected);
                alipayIcon.setImageResource(R.mipmap.unchecked);
                break;
            case "alipay":
                wechatIcon.setImageResource(R.mipmap.unchecked);
                alipayIcon.setImageResource(R.mipmap.selected);
                break;
            default:
                break;
        }
    }

    /**
     * Total = count × price parsed as a double; a price that is not numeric makes Double.valueOf
     * throw NumberFormatException.
     */
    private void updatePrice(int count, int serviceId) {
        if (price == null || price.equals(""))
            return;
        if (serviceId == 1) {
            //拍摄
            Double totalPrice = (double) count * Double.valueOf(price);
            totalPriceText.setText("¥" + StringUtils.formatDouble(totalPrice));
            // Hint hours are one per started block of ten: 10 gives (9/10)+1 = 1, 11 gives 2, and
            // 21 gives 3.
            showDurationHint((count - 1) / 10 + 1);
        } else if (serviceId == 2) {
            //记录
            Double totalPrice = (double) count * Double.valueOf(price);
            totalPriceText.setText("¥" + StringUtils.formatDouble(totalPrice));
        }
    }

    private void startWechatPay(SendOrderPayBean.PayBean payBean, String orderId) {

        // Payment is attempted only when the installed WeChat reports an API level at or above the
        // SDK's pay-support constant; otherwise a hint toast is shown.
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            showToast(getString(R.string.weixin_hint_min));
        } else {
            Toast.makeText(this, "获取订单中...", Toast.LENGTH_SHORT).show();
            PayReq req = new PayReq();
            // Every field comes from the server's prepay response, with the package fixed to
            // "Sign=WXPay". The outcome is delivered later by broadcast to orderReceiver, not
            // returned here.
            req.appId = payBean.appid;
            req.partnerId = payBean.partnerid;
            req.prepayId = payBean.prepayid;
            req.nonceStr = payBean.noncestr;
            req.timeStamp = payBean.timestamp + "";
            req.packageValue = "Sign=WXPay";
            req.sign = payBean.sign;
            Toast.makeText(this, "正在调起支付", Toast.LENGTH_SHORT).show();
            wxApi.sendReq(req);
        }
    }

    private void startAlipay(final String orderInfo) {

        // payV2 blocks until the user finishes in Alipay, so it runs on a new thread, and its
        // result map is posted as message 2 for handling on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                //构造PayTask 对象
                PayTask alipay = new PayTask(SendorderActivity.this);
                //调用支付接口，获取支付结果
                try {
                    URLDecoder.decode(orderPay.data.str, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The order string paid here is orderPay.data.str, the same value handler case 0
                // passes in.
                Map<String, String> result = alipay.payV2(orderPay.data.str, true);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Snapshots the form into fields, then checks in order: count, saved location, time, name, pay
     * type. Only the first failure is shown.
     */
    private void submitOrder() {

        serviceId = SpSendOrder.getServiceId(getApplicationContext());
        // countText is only ever set from itemCount or a numeric literal, so it always parses.
        submitCount = Integer.valueOf(countText.getText().toString());
        // Location comes from SpAmap rather than the address text view, so an empty saved address,
        // longitude or latitude blocks submission.
        address = SpAmap.getAddress(getApplicationContext());
        longitude = SpAmap.getLongitude(getApplicationContext());
        latitude = SpAmap.getLatitude(getApplicationContext());
        shootTime = timeText.getText().toString();
        comment = commentEdit.getText().toString();
        contactName = nameText.getText().toString();

        if (submitCount <= 0) {
            if (serviceId == 1) {
                showToast("请选择精修张数");
            } else {
                showToast("请选择拍摄时长");
            }
        } else if (address.equals("") || longitude.equals("") || latitude.equals("")) {
            showToast("请先在首页选择拍摄地址");
        } else if (shootTime.equals("")) {
            showToast("请选择拍摄时间");
        } else if (contactName.equals("")) {
            showToast("请填写用户姓名");
        } else if (payType.equals("")) {
            showToast("请选择付款方式");
        } else {
            // Ordinary orders must pass the server check in requestCheckSend first; bookings with
            // a cameraman are created immediately.
            if (cameramanId.equals("")) {
                requestCheckSend();//普通发单，先检测
            } else {
                submitAppointment(serviceId, submitCount, address, longitude, latitude, shootTime, comment, contactName);//预约档期，直接提交
            }
        }
    }

    /**
     * A success posts 3. An error response posts 4 after storing it. A failure posts 4 without
     * changing checkResult.
     */
    private void requestCheckSend() {
        CheckSend.checkSend(getApplicationContext(), new CheckSend.Listener() {


            @Override
            public void onSuccess(CheckSendBean response) {
                checkResult = response;
                messageHandler.sendEmptyMessage(3);
            }

            @Override
            public void onErrorResponse(CheckSendBean errorResponse) {
                checkResult = errorResponse;
                messageHandler.sendEmptyMessage(4);
            }

            @Override
            public void onError() {
                messageHandler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Creates the ordinary order with the snapshot values plus the current payType. A success
     * posts 0 to start payment, and any error posts 1.
     */
    private void submitSendOrder(int serviceId, int submitCount, String address, String longitude, String latitude,
                                 String shootTime, String comment, String contactName) {

        SendOrderPay.sendOrderPay(getApplicationContext(), serviceId, submitCount, address, longitude, latitude,
                shootTime, comment, payType, contactName, new SendOrderPay.Listener() {
                    @Override
                    public void onSuccess(SendOrderPayBean response) {
                        payResponse = response;
                        messageHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onErrorResponse(SendOrderPayBean errorResponse) {
                        payResponse = errorResponse;
                        messageHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onError() {
                        messageHandler.sendEmptyMessage(1);
                    }
                });
    }

    /**
     * Same as submitSendOrder but also sends cameramanId. It uses the same codes 0 and 1, so both
     * order kinds share one payment path.
     */
    private void submitAppointment(int serviceId, int submitCount, String address, String longitude, String latitude,
                                   String shootTime, String comment, String contactName) {

        AppointmentPay.appointmentPay(getApplicationContext(), serviceId, cameramanId, submitCount, address, longitude,
                latitude, shootTime, comment, payType, contactName, new AppointmentPay.Listener() {
                    @Override
                    public void onSuccess(SendOrderPayBean sendOrderPayBean) {
                        payResponse = sendOrderPayBean;
                        messageHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onErrorResponse(SendOrderPayBean errorResponse) {
                        payResponse = errorResponse;
                        messageHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onError() {
                        messageHandler.sendEmptyMessage(1);
                    }
                });
    }

    /**
     * Codes: 0 order created, 1 order failed, 2 Alipay result, 3 check passed, 4 check failed.
     * Workers fill the response fields before posting, and the switch reads them here.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {

            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    //支付
                    if (payResponse != null) {
                        // orderPay.data is used both as the WeChat PayBean and as the holder of
                        // the Alipay order string.
                        orderPay = payResponse.data;
                        if (orderPay != null) {
                            payInfo = orderPay.data;
                            if (payType.equals("alipay")) {
                                startAlipay(orderPay.data.str);//调起支付宝，跳转结果
                            } else if (payType.equals("wechat")) {
                                startWechatPay(payInfo, orderPay.orderId);//调起微信，广播返回
                            }
                            // The order id and server time are saved to SpSendOrder right after
                            // the SDK is launched; both launches return at once, and the result
                            // comes later.
                            SpSendOrder.setOrderId(getApplicationContext(), orderPay.orderId);//记录orderId
                            SpSendOrder.setTimestamp(getApplicationContext(), payResponse.time);//记录时间戳
                        }
                    }
                    break;
                case 1:
                    //支付
                    if (payResponse != null) {
                        // Shows the server's message when an error response was stored; if not, a
                        // generic network error is shown.
                        showToast(payResponse.msg);
                    } else {
                        showToast(getString(R.string.error_http));
                    }
                    break;
                case 2:
                    //支付宝跳转
                    PayResult payResult = new PayResult((Map<String, String>) message.obj);
                    payResult.parse();
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        onPaySuccess();
                    } else {
                        onPayFailure();
                    }
                    break;
                case 3:
                    //发单检测结果
                    if (checkResult != null) {
                        sendInfo = checkResult.data;
                        // isHasSendOrder 0 means the order can be created from the snapshot; any
                        // other value opens the wait screen for the existing order_id and closes
                        // this one.
                        if (sendInfo.isHasSendOrder == 0) {
                            //继续创建订单并提交支付
                            submitSendOrder(serviceId, submitCount, address, longitude, latitude, shootTime, comment, contactName);
                        } else {
                            //跳等待页面
                            Intent intent = new Intent(SendorderActivity.this, SendorderWaitActivity.class);
                            intent.putExtra("orderId", "" + sendInfo.order_id);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                case 4:
                    if (checkResult != null) {
                        // Uses the stored check response's message when one is held; otherwise a
                        // generic network error is shown.
                        showToast(checkResult.msg);
                    } else {
                        showToast(getString(R.string.error_http));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Cancels the order from the last create call; the outcome is only stored in cancelResult,
     * with no toast or navigation.
     */
    private void cancelOrder() {
        CancelOrder.cancelOrder(getApplicationContext(), orderPay.orderId, new CancelOrder.Listener() {
            @Override
            public void onSuccess(CancelOrderBean cancelOrderBean) {
                cancelResult = cancelOrderBean;
            }

            @Override
            public void onErrorResponse(CancelOrderBean errorResponse) {
                cancelResult = errorResponse;
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Both actions must match the strings tested in orderReceiver; the registration is undone in
     * onDestroy.
     */
    private void registerOrderReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("order.wechat.cancel");
        filter.addAction("order.wechat.ok");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Not exported: only this app's own broadcasts (WXPayEntryActivity) can report the WeChat result.
            registerReceiver(orderReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(orderReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerOrderReceiver in onCreate so the receiver is not left registered
        // after the activity is gone.
        unregisterReceiver(orderReceiver);
    }

    /**
     * Records 6 or 7 for ordinary orders and 10 or 11 for bookings, by service id, then opens the
     * wait screen or the order details screen with the paid orderId and closes this one.
     */
    private void onPaySuccess() {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        if (cameramanId.equals("")) {
            //普通发单
            if (SpSendOrder.getServiceId(getApplicationContext()) == 1) {
                recordEvent("6");
            } else if (SpSendOrder.getServiceId(getApplicationContext()) == 2) {
                recordEvent("7");
            }
            Intent intent = new Intent(SendorderActivity.this, SendorderWaitActivity.class);
            intent.putExtra("orderId", orderPay.orderId);
            startActivity(intent);
            finish();
        } else {
            //约摄影师
            if (SpSendOrder.getServiceId(getApplicationContext()) == 1) {
                recordEvent("10");
            } else if (SpSendOrder.getServiceId(getApplicationContext()) == 2) {
                recordEvent("11");
            }
            Intent intent = new Intent(SendorderActivity.this, MeOrderDetailsActivity.class);
            intent.putExtra("orderId", orderPay.orderId);
            startActivity(intent);
            finish();
        }

    }

    /**
     * An ordinary order is cancelled and the screen stays open, so a new submit creates a new
     * order. A cameraman booking is not cancelled; its details screen is opened instead.
     */
    private void onPayFailure() {
        Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        if (cameramanId.equals("")) {
            //普通发单，取消订单
            cancelOrder();
        } else {
            //约摄影师，跳转到订单详情页
            Intent intent = new Intent(SendorderActivity.this, MeOrderDetailsActivity.class);
            intent.putExtra("orderId", orderPay.orderId);
            startActivity(intent);
            finish();
        }
    }

}
