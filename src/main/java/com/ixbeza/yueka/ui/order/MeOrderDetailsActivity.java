/*
 * Shows one order from the customer's side and offers the actions that fit its current state: pay,
 * refund, complain, confirm completion, choose photos, comment or delete. The order id comes from
 * the launching intent and is fetched again on every onStart. Every server call passes its result
 * through a listener that stores the bean in a field and sends a numbered message to the
 * main-thread handler. The handler hides the loading state, shows a toast, and then reloads the
 * order, closes the screen or does nothing more. After a successful load, showOrderInfo fills the
 * views and finishes with updateOrderState, which uses showBottom to choose the bottom action bar.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.selection.Logger;
import com.ixbeza.yueka.data.bean.DelOrderBean;
import com.ixbeza.yueka.data.bean.FinishOrderBean;
import com.ixbeza.yueka.data.bean.GetOrderInfoBean;
import com.ixbeza.yueka.data.bean.OrderInfoPhotoBean;
import com.ixbeza.yueka.data.bean.RefusedOrderBean;
import com.ixbeza.yueka.data.http.get.GetOrderInfo;
import com.ixbeza.yueka.data.http.post.DelOrder;
import com.ixbeza.yueka.data.http.post.FinishOrder;
import com.ixbeza.yueka.data.http.post.RefusedOrder;
import com.ixbeza.yueka.im.ui.ChatActivity;
import com.ixbeza.yueka.ui.adapter.OrderPhotoAdapter;
import com.ixbeza.yueka.ui.photobuy.PhotoboughtActivity;
import com.ixbeza.yueka.ui.view.DialogSelect;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 个人中心，我的订单详情（我是用户的）
 */
public class MeOrderDetailsActivity extends BaseActivity {

    /**
     * All view fields are assigned in initView, which onCreate runs before onStart starts the
     * first load, so the handler only touches views that are already bound.
     */
    private ImageView backImage;
    private TextView titleText;
    private ImageView titleRightImage;
    private TextView titleRightText;
    private RelativeLayout titleRightLayout;
    private TextView orderStateText;
    private TextView orderStateHintText;
    private TextView cameramanNameText;
    private ImageView chatImage;
    private TextView addressText;
    private TextView startTimeText;
    private TextView remarkText;
    private RoundedImageView avatarImage;
    private TextView statusText;
    private TextView priceText;
    private TextView numText;
    private TextView allAmountText;
    private TextView addTimeText;
    private TextView orderSnText;
    private RelativeLayout photoLayout;
    private TextView addPhotoNumText;
    private TextView addPriceText;
    private RelativeLayout addPhotoLayout;
    /**
     * The bottom bars are numbered as in showBottom. Bars 2, 3 and 7 are single buttons; bars 1,
     * 4, 5 and 6 are layouts whose buttons are shown or hidden together.
     */
    private TextView bottom1DeleteButton;//删除订单
    private TextView payButton;//马上付款
    private LinearLayout bottom1Layout;//订单详情--大底部1 待支付
    private TextView refundButton;//订单详情--大底部2 待接单-退款
    private TextView bottom3ComplaintButton;//订单详情--大底部3 投诉按钮
    private TextView bottom4ComplaintButton;//订单详情--大底部4 投诉
    private TextView completeButton;//订单详情--大底部4 确认完成
    private LinearLayout bottom4Layout;//订单详情--大底部4
    private TextView bottom5ComplaintButton;//订单详情--大底部5 投诉
    private TextView choosePhotoButton;//订单详情--大底部5 选照片
    private LinearLayout bottom5Layout;//订单详情--大底部5
    private TextView bottom6DeleteButton;
    private TextView commentButton;//待评价
    private LinearLayout bottom6Layout;//订单详情--大底部6 待评价
    private TextView bottom7DeleteButton;//订单详情--大底部7 删除订单
    /**
     * Passed unchanged to every request and to every screen started from here.
     */
    private String orderId;//订单ID
    /**
     * Built on the main thread, so handleMessage runs there whatever thread the listeners call
     * back on. Codes come in success/failure pairs: load 1/2, delete 3/4, refund 5/6, confirm
     * completion 7/8. The payload is always read from a field, never from the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showLoading(false);
                    // A null result changes nothing but the loading state. A result with no data
                    // only hides the photo strip, so the other views keep their earlier values.
                    if (orderInfoResult != null) {
                        // Replaced on each successful load, so the chat button and
                        // updateOrderState always see the latest order.
                        orderInfo = orderInfoResult.data;
                        if (orderInfo != null) {
                            showOrderInfo();
                        } else {
                            photoLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 2:
                    showLoading(false);
                    showToast(getString(R.string.error_http));
                    break;
                case 3:
                    showLoading(false);
                    // Deleting closes the screen, while a refund or confirmation reloads the
                    // order.
                    showToast(getString(R.string.del_ok));
                    finish();
                    break;
                case 4:
                    showLoading(false);
                    showToast(getString(R.string.error_http));
                    break;
                case 5:
                    showLoading(false);
                    showToast(getString(R.string.hint_refund_success));
                    // The reload fetches whatever state the server now reports, and
                    // updateOrderState moves the bottom bar to match.
                    loadOrderInfo("" + orderId);
                    break;
                case 6:
                    showLoading(false);
                    // The refund failure message comes from the server when it answered; a
                    // transport error clears the field, so the network error is shown.
                    if (refusedOrderResult != null) {
                        showToast(refusedOrderResult.msg);
                    } else {
                        showToast(getString(R.string.error_http));
                    }

                    break;
                case 7:
                    showLoading(false);
                    showToast(getString(R.string.hint_finished));
                    loadOrderInfo("" + orderId);
                    break;
                case 8:
                    showLoading(false);
                    showToast(getString(R.string.error_http));
                    break;
            }
        }
    };
    /**
     * Three fixed thumbnail slots, filled in order from the start of the photo list.
     */
    private RoundedImageView photo1Image;
    private RoundedImageView photo2Image;
    private RoundedImageView photo3Image;
    private TextView lookPhotoText;//查看照片
    private LinearLayout lookPhotoLayout;
    private RelativeLayout rootLayout;
    /**
     * Written by the network callbacks and read in the handler. orderInfo stays null until the
     * first load that returns data.
     */
    private GetOrderInfoBean orderInfoResult;
    private GetOrderInfoBean.OrderInfoBean orderInfo;
    private List<OrderInfoPhotoBean> photoList;
    private FinishOrderBean finishOrderResult;
    private RefusedOrderBean refusedOrderResult;
    private DelOrderBean delOrderResult;
    private RecyclerView photoRecyclerView;
    private RelativeLayout chatLayout;
    private TextView photoTypeText;//照片类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meorder_details);
        // Must run after setContentView, because findViewById can only find views in the inflated
        // layout.
        initView();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart instead of onCreate repeats the fetch each time the screen becomes
        // visible again, so the state shown follows changes made on other screens.
        initData();
    }

    private void initData() {
        // Without the extra no request starts, and every view keeps its layout default.
        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
            loadOrderInfo("" + orderId);
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.title_iv_back:
                finish();
                break;
            case R.id.me_iv_im:

                // Chat needs the cameraman's id, name and avatar from a loaded order, so before
                // the first successful load only a wait hint is shown.
                if (orderInfo == null) {
                    showToast("请稍后...");
                } else {
                    Logger.log("MeOrderDetailsActivity", "onClick: 111111启动聊天界面" + orderInfo.cameramanId + orderInfo.cameramanNickName + "==" + orderInfo.cameramanAvatar);
                    // The cameraman's details go to ChatActivity before it starts. The chat user
                    // id is the cameraman id with a fixed prefix.
                    ChatActivity.saveUserInfo("" + orderInfo.cameramanId, orderInfo.cameramanNickName, orderInfo.cameramanAvatar);
                    intent = new Intent(this,
                            ChatActivity.class);
                    intent.putExtra("userId", "51yk_c_" + orderInfo.cameramanId);
                    startActivity(intent);
                }
                break;
            // The tap target is lookPhotoLayout, which showOrderInfo shows in every state except
            // 60.
            case R.id.me_ll_photo://查看照片
                intent = new Intent(this, PhotoboughtActivity.class);//已购照片
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            case R.id.me_tv_1_del://删除订单--待支付
                showDeleteDialog();
                break;
            case R.id.me_tv_1_okpay://马上付款--待支付
                intent = new Intent(this, PayThirdActivity.class);
                intent.putExtra("orderId", orderId);
                // Request code 20 is matched in onActivityResult, which reloads the order only
                // when payment returns RESULT_OK.
                startActivityForResult(intent, 20);
                break;
            case R.id.me_tv_bottom2_refund://退款--待接单
                showRefundDialog();
                break;
            case R.id.me_tv_bottom3_complaint://待拍摄,待上传原片,待精修
                openComplaint();
                break;
            case R.id.me_tv_4_complaint:
                openComplaint();
                break;
            case R.id.me_tv_4_completedok://确认完成--待确认完成
                showCompleteDialog();
                break;
            case R.id.me_tv_5_complaint://投诉--待选照
                openComplaint();
                break;
            case R.id.me_tv_5_choosephoto://选照片--待选照
                intent = new Intent(this, PhotoChooseActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            case R.id.me_tv_6_del://删除订单--待评价
                showDeleteDialog();
                break;
            case R.id.me_tv_6_comment://评价--待评价
                intent = new Intent(this, MeOrderCommentActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            case R.id.me_tv_bottom7_del://删除订单--已完成,退款完成
                showDeleteDialog();
                break;
        }
    }

    /**
     * Shared by the complaint buttons of bars 3, 4 and 5. The complaint screen receives only the
     * order id.
     */
    private void openComplaint() {
        Intent intent = new Intent(this, MeOrderComplaintActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    /**
     * Binds the views and registers this activity as the click listener of each tappable one.
     * onClick then tells them apart by view id.
     */
    private void initView() {
        backImage = (ImageView) findViewById(R.id.title_iv_back);
        titleText = (TextView) findViewById(R.id.title_tv_center);
        titleRightImage = (ImageView) findViewById(R.id.title_iv_1);
        titleRightText = (TextView) findViewById(R.id.title_tv_1);
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_rl_right);
        orderStateText = (TextView) findViewById(R.id.me_tv_1);
        orderStateHintText = (TextView) findViewById(R.id.me_tv_2);
        cameramanNameText = (TextView) findViewById(R.id.me_tv_3);
        chatImage = (ImageView) findViewById(R.id.me_iv_im);
        addressText = (TextView) findViewById(R.id.me_tv_4);
        startTimeText = (TextView) findViewById(R.id.me_tv_5);
        remarkText = (TextView) findViewById(R.id.me_tv_6);
        avatarImage = (RoundedImageView) findViewById(R.id.me_rv_avator);
        statusText = (TextView) findViewById(R.id.me_tv_7);
        priceText = (TextView) findViewById(R.id.me_tv_8);
        numText = (TextView) findViewById(R.id.me_tv_9);
        allAmountText = (TextView) findViewById(R.id.me_tv_10);
        addTimeText = (TextView) findViewById(R.id.me_tv_11);
        orderSnText = (TextView) findViewById(R.id.me_tv_12);
        photoLayout = (RelativeLayout) findViewById(R.id.me_rl_photo);
        addPhotoNumText = (TextView) findViewById(R.id.me_tv_addphotonum);
        addPriceText = (TextView) findViewById(R.id.me_tv_addprice);
        addPhotoLayout = (RelativeLayout) findViewById(R.id.me_rl_jiaall);
        bottom1DeleteButton = (TextView) findViewById(R.id.me_tv_1_del);
        payButton = (TextView) findViewById(R.id.me_tv_1_okpay);
        bottom1Layout = (LinearLayout) findViewById(R.id.me_ll_bottom1);
        refundButton = (TextView) findViewById(R.id.me_tv_bottom2_refund);
        bottom3ComplaintButton = (TextView) findViewById(R.id.me_tv_bottom3_complaint);
        bottom4ComplaintButton = (TextView) findViewById(R.id.me_tv_4_complaint);
        completeButton = (TextView) findViewById(R.id.me_tv_4_completedok);
        bottom4Layout = (LinearLayout) findViewById(R.id.me_ll_bottom4);
        bottom5ComplaintButton = (TextView) findViewById(R.id.me_tv_5_complaint);
        choosePhotoButton = (TextView) findViewById(R.id.me_tv_5_choosephoto);
        bottom5Layout = (LinearLayout) findViewById(R.id.me_ll_bottom5);
        bottom6DeleteButton = (TextView) findViewById(R.id.me_tv_6_del);
        commentButton = (TextView) findViewById(R.id.me_tv_6_comment);
        bottom6Layout = (LinearLayout) findViewById(R.id.me_ll_bottom6);
        bottom7DeleteButton = (TextView) findViewById(R.id.me_tv_bottom7_del);
        photo1Image = (RoundedImageView) findViewById(R.id.me_riv_photo1);
        photo2Image = (RoundedImageView) findViewById(R.id.me_riv_photo2);
        photo3Image = (RoundedImageView) findViewById(R.id.me_riv_photo3);
        lookPhotoText = (TextView) findViewById(R.id.me_tv_tolookphoto);
        lookPhotoLayout = (LinearLayout) findViewById(R.id.me_ll_photo);
        rootLayout = (RelativeLayout) findViewById(R.id.me_rl_all);
        chatLayout = (RelativeLayout) findViewById(R.id.me_rl_im);

        bottom1DeleteButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);
        bottom3ComplaintButton.setOnClickListener(this);
        bottom4ComplaintButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        bottom5ComplaintButton.setOnClickListener(this);
        choosePhotoButton.setOnClickListener(this);
        bottom6DeleteButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        bottom7DeleteButton.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        lookPhotoLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        chatImage.setOnClickListener(this);

        titleText.setText("订单详情");
        photoRecyclerView = (RecyclerView)findViewById(R.id.me_rv_photo);
        photoTypeText = (TextView)findViewById(R.id.me_tv_phototype);
    }

    /**
     * The three confirmation methods differ only in the prompt string and in the request that onOk
     * starts. Cancel just closes the popup.
     */
    private void showCompleteDialog() {
        final DialogSelect dialog = new DialogSelect();
        WindowManager windowManager = getWindowManager();
        View popView = getLayoutInflater().inflate(com.ixbeza.yueka.R.layout.pop_dialog_select, null, false);
        DialogSelect.initSelectPop(
                rootLayout,
                windowManager,
                popView,
                getString(R.string.order_complete_ask),
                "",
                "",
                getString(R.string.ok2),
                getString(R.string.cancel),
                new DialogSelect.Listener() {

                    @Override
                    public void onOk() {
                        // The request runs asynchronously, so the popup closes at once. The
                        // outcome arrives later as handler code 7 or 8.
                        finishOrder(orderId);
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
        WindowManager windowManager = getWindowManager();
        View popView = getLayoutInflater().inflate(com.ixbeza.yueka.R.layout.pop_dialog_select, null, false);
        DialogSelect.initSelectPop(
                rootLayout,
                windowManager,
                popView,
                getString(R.string.order_refund_ask),
                "",
                "",
                getString(R.string.ok2),
                getString(R.string.cancel),
                new DialogSelect.Listener() {

                    @Override
                    public void onOk() {
                        // The outcome arrives as code 5, which reloads the order, or code 6.
                        refundOrder(orderId);
                        dialog.closeSelectPop();

                    }

                    @Override
                    public void onCancel() {
                        dialog.closeSelectPop();
                    }
                });
    }

    private void showDeleteDialog() {
        final DialogSelect dialog = new DialogSelect();
        WindowManager windowManager = getWindowManager();
        View popView = getLayoutInflater().inflate(com.ixbeza.yueka.R.layout.pop_dialog_select, null, false);
        DialogSelect.initSelectPop(
                rootLayout,
                windowManager,
                popView,
                getString(R.string.order_del_ask),
                "",
                "",
                getString(R.string.ok2),
                getString(R.string.cancel),
                new DialogSelect.Listener() {
                    @Override
                    public void onOk() {
                        // The outcome arrives as code 3, which closes this screen, or code 4.
                        delOrder(orderId);
                        dialog.closeSelectPop();
                    }

                    @Override
                    public void onCancel() {
                        dialog.closeSelectPop();
                    }
                });
    }

    /**
     * Expects orderInfo to be non-null; the handler checks this before calling. The text fields
     * are filled first, then the visibility of the chat, add-on, thumbnail and photo-list views is
     * decided, and updateOrderState runs last. That last step also sets photoTypeText for states
     * 60, 70 and 80.
     */
    private void showOrderInfo() {
        addressText.setText(orderInfo.address);
        startTimeText.setText(orderInfo.startTime);
        remarkText.setText(orderInfo.remark);
        // A cameraman id of 0 hides the chat entry; any other id shows it.
        if(orderInfo.cameramanId==0){
            chatLayout.setVisibility(View.GONE);
        }else {
            chatLayout.setVisibility(View.VISIBLE);
        }
        // The avatar loads only for a non-empty URL. If Picasso fails to load it, the R.mipmap.man
        // image is shown instead.
        if (orderInfo.cameramanAvatar != null && !orderInfo.cameramanAvatar.equals("")) {
            Picasso.with(getApplicationContext()).load(orderInfo.cameramanAvatar).error(R.mipmap.man).into(avatarImage);
        }
        cameramanNameText.setText(orderInfo.cameramanNickName);
        priceText.setText(orderInfo.price);
        // The count gets an X prefix; for example, num 3 is shown as X3.
        numText.setText("X" + orderInfo.num);
        allAmountText.setText(orderInfo.allAmount);
        // A missing or empty addNum hides the add-on row. Otherwise, for example, addNum 5 shows
        // 加片5 next to addAmount.
        if (orderInfo.addNum == null || orderInfo.addNum.equals("")) {
            addPhotoLayout.setVisibility(View.GONE);
        } else {
            addPhotoLayout.setVisibility(View.VISIBLE);
            addPhotoNumText.setText("加片" + orderInfo.addNum);
            addPriceText.setText("" + orderInfo.addAmount);
        }
        photoList = orderInfo.photoData;
        // The thumbnail strip needs at least one photo and is always hidden in state 50. At most
        // three thumbnails are drawn: five photos fill slots 1 to 3 only, and one photo fills only
        // slot 1.
        if (photoList != null && photoList.size() != 0 &&  orderInfo.orderState != 50) {
            photoLayout.setVisibility(View.VISIBLE);
            if (photoList.size() == 1) {
                Picasso.with(getApplicationContext()).load(photoList.get(0).url_thumb).error(R.mipmap.maizhao_blank).into(photo1Image);
            } else if (photoList.size() == 2) {
                Picasso.with(getApplicationContext()).load(photoList.get(0).url_thumb).error(R.mipmap.maizhao_blank).into(photo1Image);
                Picasso.with(getApplicationContext()).load(photoList.get(1).url_thumb).error(R.mipmap.maizhao_blank).into(photo2Image);
            } else if (photoList.size() > 2) {
                Picasso.with(getApplicationContext()).load(photoList.get(0).url_thumb).error(R.mipmap.maizhao_blank).into(photo1Image);
                Picasso.with(getApplicationContext()).load(photoList.get(1).url_thumb).error(R.mipmap.maizhao_blank).into(photo2Image);
                Picasso.with(getApplicationContext()).load(photoList.get(2).url_thumb).error(R.mipmap.maizhao_blank).into(photo3Image);
            }
        } else {
            photoLayout.setVisibility(View.GONE);
        }
        addTimeText.setText(orderInfo.addTime);
        orderSnText.setText(orderInfo.orderSn);
        // State 60 hides the look-photos link and shows the horizontal list of chosen photos
        // instead. Every other state shows the link and hides the list.
        if (orderInfo.orderState == 60) {
            photoRecyclerView.setVisibility(View.VISIBLE);
            lookPhotoLayout.setVisibility(View.GONE);
            if(photoList != null && photoList.size() > 0){//挑完片后的照片
                showPhotoList(photoList);
            }
        }else{
            photoRecyclerView.setVisibility(View.GONE);
            lookPhotoLayout.setVisibility(View.VISIBLE);
        }
        updateOrderState();
    }

    /**
     * 根据订单状态更新页面
     */
    private void updateOrderState() {
        // A missing categoryId skips all state handling, so the state text and bottom bars keep
        // what they had before, which is the layout default on the first load.
        if (orderInfo == null || orderInfo.categoryId == null) {
            //什么都不用做
        } else {
            // Each listed state picks one bar through showBottom, and any other state leaves the
            // bars as they are. States 30, 40 and 60 share bar 3, which holds only the complaint
            // button.
            switch (orderInfo.orderState) {
                case 10://待支付
                    showBottom(1);
                    orderStateText.setText("待支付");
                    break;
                case 20://待摄影师接单
                    showBottom(2);
                    orderStateText.setText("待摄影师接单");
                    break;
                case 30://待拍摄
                    showBottom(3);
                    orderStateText.setText("待拍摄");
                    break;
                case 40://待上传原片
                    showBottom(3);
                    orderStateText.setText("待摄影师上传原片");
                    break;
                case 50://待选照， 已完成拍摄，去选图
                    showBottom(5);
                    orderStateText.setText("待选照");
                    break;
                case 60://待精修
                    photoTypeText.setText("已选照片");
                    showBottom(3);
                    orderStateText.setText("待摄影师精修");
                    break;
                case 70://待确认完成
                    photoTypeText.setText("精修照片");
                    showBottom(4);
                    orderStateText.setText("待确认完成");
                    break;
                case 80://已完成
                    photoTypeText.setText("精修照片");
                    orderStateText.setText(R.string.me_order_finished);
                    // categoryId is compared as a string, and category 3 never gets the comment
                    // bar. For other categories, evaluationState 1 shows bar 7 (delete only) and 0
                    // shows bar 6 (delete plus comment). Any other value leaves the bars from
                    // before.
                    if ("3".equals(orderInfo.categoryId)) {
                        showBottom(7);//该类别不可评价
                    } else if (orderInfo.evaluationState == 1) {
                        showBottom(7);//已评价
                    } else if (orderInfo.evaluationState == 0) {
                        showBottom(6);//没评价,待评价
                    }
                    break;
                case 100://退款中
                    // No case in showBottom matches 0, so this call only hides every bar, and no
                    // action is offered while the refund is pending.
                    showBottom(0);
                    orderStateText.setText("退款中");
                    orderStateHintText.setText("金额会在7个工作日内退回账户");
                    break;
                case 110://退款完成
                    showBottom(7);
                    orderStateText.setText("退款完成");
                    break;
            }
        }

    }

    /**
     * 横向显示照片列表
     */
    private void showPhotoList(List<OrderInfoPhotoBean> photoDatas) {
        // A new layout manager and adapter are set on each call, so a reload replaces the list
        // instead of adding to it.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecyclerView.setLayoutManager(manager);
        // Tells the RecyclerView that its own size does not depend on the adapter contents, so it
        // can skip a full relayout when items change.
        photoRecyclerView.setHasFixedSize(true);

        OrderPhotoAdapter adapter = new OrderPhotoAdapter(photoDatas,getApplicationContext());
        photoRecyclerView.setAdapter(adapter);
    }

    /**
     * Hides every bar first and then shows the chosen one, so at most one bar is visible
     * afterwards. A number outside 1 to 7 leaves them all hidden.
     */
    private void showBottom(int bottom) {
        hideAllBottoms();
        switch (bottom) {
            case 1:
                bottom1Layout.setVisibility(View.VISIBLE);
                break;
            case 2:
                refundButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                bottom3ComplaintButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                bottom4Layout.setVisibility(View.VISIBLE);
                break;
            case 5:
                bottom5Layout.setVisibility(View.VISIBLE);
                break;
            case 6:
                bottom6Layout.setVisibility(View.VISIBLE);
                break;
            case 7:
                bottom7DeleteButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void hideAllBottoms() {
        bottom1Layout.setVisibility(View.GONE);
        refundButton.setVisibility(View.GONE);
        bottom3ComplaintButton.setVisibility(View.GONE);
        bottom4Layout.setVisibility(View.GONE);
        bottom5Layout.setVisibility(View.GONE);
        bottom6Layout.setVisibility(View.GONE);
        bottom7DeleteButton.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 20 (payment) is handled here. Any result code other than RESULT_OK does
        // nothing.
        switch (requestCode) {
            case 20://马上付款--待支付
                switch (resultCode) {
                    case RESULT_OK:
                        loadOrderInfo("" + orderId);
                        break;
                }
                break;
        }
    }

    /**
     * 获取订单详情
     */
    public void loadOrderInfo(final String orderId) {
        // The bean is stored in a shared field before the message is sent, because the handler
        // reads that field and not the message. A later load overwrites it.
        GetOrderInfo.getOrderInfo(getApplicationContext(), orderId, new GetOrderInfo.Listener() {
            @Override
            public void onSuccess(GetOrderInfoBean bean) {
                orderInfoResult = bean;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError() {
                // On failure, orderInfoResult and the data already on screen from an earlier load
                // are left untouched.
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * 删除订单
     */
    private void delOrder(String orderId) {
        // Both error paths send code 4, which shows the generic network error.
        DelOrder.delOrder(getApplicationContext(), orderId, new DelOrder.Listener() {
            @Override
            public void onSuccess(DelOrderBean bean) {
                delOrderResult = bean;
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onErrorResponse(DelOrderBean bean) {
                delOrderResult = bean;
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError() {
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * 退款
     */
    private void refundOrder(String orderId) {
        RefusedOrder.refusedOrder(getApplicationContext(), "" + orderId, new RefusedOrder.Listener() {
            @Override
            public void onSuccess(RefusedOrderBean bean) {
                refusedOrderResult = bean;
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onErrorResponse(RefusedOrderBean bean) {
                refusedOrderResult = bean;
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onError() {
                refusedOrderResult = null;
                handler.sendEmptyMessage(6);
            }
        });
    }

    /**
     * 确认完成
     */
    private void finishOrder(String orderId) {
        // Success sends code 7, which reloads the order so that bar 4 gives way to the bar for the
        // new state. Both error paths send code 8.
        FinishOrder.finishOrder(getApplicationContext(), "" + orderId, new FinishOrder.Listener() {
            @Override
            public void onSuccess(FinishOrderBean bean) {
                finishOrderResult = bean;
                handler.sendEmptyMessage(7);
            }

            @Override
            public void onErrorResponse(FinishOrderBean bean) {
                finishOrderResult = bean;
                handler.sendEmptyMessage(8);
            }

            @Override
            public void onError() {
                handler.sendEmptyMessage(8);
            }
        });
    }


}
