/*
 * Shows a cameraman's profile and lets the user contact or book them. onCreate binds views, reads
 * the intent extras that choose between two modes, then starts an asynchronous info request. Its
 * listener stores the result in a field and posts a message number to the handler, which fills the
 * views on the handler's thread and hides the loading indicator after every message. Booking
 * either confirms this cameraman for an existing order through a second request, or stores a
 * service type and opens SendorderActivity. The contact click and the no-order booking click show
 * a wait toast while cameramanInfo is still null.
 */
package com.ixbeza.yueka.ui.send;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.selection.Logger;
import com.ixbeza.yueka.selection.location.AddressResolver;
import com.ixbeza.yueka.data.SpUtils.SpSendOrder;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;
import com.ixbeza.yueka.data.bean.ChooseCameramanBean;
import com.ixbeza.yueka.data.bean.GetCameramanInfoBean;
import com.ixbeza.yueka.data.http.get.GetCameramanInfo;
import com.ixbeza.yueka.data.http.post.ChooseCameraman;
import com.ixbeza.yueka.im.ui.ChatActivity;
import com.ixbeza.yueka.ui.adapter.SendMancommentsAdapter;
import com.ixbeza.yueka.ui.login.LoginActivity;
import com.ixbeza.yueka.ui.order.MeOrderDetailsActivity;
import com.ixbeza.yueka.ui.view.DialogSelect;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 摄影师详情
 */
public class CameramanDetailActivity extends BaseActivity {
    /**
     * Both ids default to empty strings and are replaced only when the matching extra is present.
     * Whether orderId came in decides if the screen picks a cameraman for an existing order or
     * starts a new one.
     */
    private String cameramanId = "";
    private String orderId = "";

    private ImageView titleBackIcon;
    private TextView titleCenterText;
    private ImageView titleIcon;
    private TextView titleActionText;
    private RelativeLayout titleRightLayout;

    private RoundedImageView avatarImage;
    private TextView nicknameText;
    private TextView takePicturesPriceText;
    private TextView photographyPriceText;
    private TextView addressText;
    private TextView descriptionText;

    private TextView worksTitleText;
    private TextView worksAddressText;

    private TextView videoTitleText;
    private TextView videoAddressText;
    private TextView videoLinkText;

    private LinearLayout worksPhotoLayout;
    private LinearLayout videoLayout;

    private LinearLayout commentLayout;

    private ImageView coverImage;

    private RecyclerView commentList;
    private RelativeLayout rootLayout;
    private TextView chooseText;

    /**
     * Raw server results are written by the request listeners just before they post a handler
     * message, and handleMessage reads them, so each write must come before its sendEmptyMessage.
     */
    private GetCameramanInfoBean cameramanInfoResult;
    private ChooseCameramanBean chooseResult;
    /**
     * These pieces are taken from cameramanInfoResult in handler case 2. They stay null until the
     * first successful load, which is what the click handlers test.
     */
    private GetCameramanInfoBean.CameramanInfoBean cameramanInfo;
    private GetCameramanInfoBean.WorksPhotoBean worksPhoto;
    private GetCameramanInfoBean.WorksVideoBean worksVideo;
    private List<GetCameramanInfoBean.EvaluationBean> evaluations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initIntentData, because the latter sets chooseText and
        // contactLayout. loadData comes last so the request uses the id read from the intent.
        setContentView(R.layout.activity_cameramandetail);
        initViews();
        initIntentData();
        loadData();
    }

    private RelativeLayout contactLayout;
    private RelativeLayout orderLayout;

    /**
     * With an orderId extra, the bottom button reads as a choose action and the contact row is
     * shown. Without it, the button reads as an immediate booking and the contact row is hidden.
     */
    private void initIntentData() {
        if (getIntent().hasExtra("cameramanId")) {
            cameramanId = getIntent().getStringExtra("cameramanId");
        }
        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
            chooseText.setText("选择TA");
            contactLayout.setVisibility(View.VISIBLE);
        } else {
            chooseText.setText("马上预约");
            contactLayout.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        loadCameramanInfo(cameramanId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_ll_photoall:

                // Opens the works gallery only once worksPhoto is known, passing its photo list,
                // title and address plus the cameraman id as a string; before the first load the
                // tap does nothing.
                if (worksPhoto != null) {
                    Intent intent = new Intent(this, CameramanPhotosActivity.class);
                    intent.putStringArrayListExtra("datas", worksPhoto.photo);
                    intent.putExtra("title", worksPhoto.title);
                    intent.putExtra("cameramanId", cameramanInfo.cameramanId + "");
                    intent.putExtra("address", worksPhoto.address);
                    startActivity(intent);
                }

                break;

            case R.id.me_rl_contantta:

                // A stored user id of -1 is taken as not logged in, so the user is sent to login
                // first. Otherwise the cameraman's nickname and avatar are saved for ChatActivity,
                // and the chat opens with the cameraman id behind a fixed prefix as its user id.
                if (SpUserAlter.getUserId(this) == -1) {
                    openActivity(LoginActivity.class);
                } else {
                    if (cameramanInfo != null) {
                        Logger.log("CameramanDetailActivity", "onClick: 2222222");
                        ChatActivity.saveUserInfo(cameramanId, cameramanInfo.nickname, cameramanInfo.avatar);
                        startActivity(new Intent(this, ChatActivity.class).putExtra("userId", "51yk_c_" + cameramanInfo.cameramanId));
                    } else {
                        showToast("请稍后...");
                    }

                }

                break;
            case R.id.me_rl_order:

                // Same login test as the contact branch; the return skips the booking logic
                // entirely.
                if (SpUserAlter.getUserId(getApplicationContext()) == -1) {
                    openActivity(LoginActivity.class);
                    return;
                }


                // When an orderId came from the intent, the confirm dialog leads to
                // chooseCameraman. Otherwise the category string picks the path: "1,2" asks which
                // service, "1" or "2" stores that service id and asks for confirmation, and any
                // other value does nothing.
                if (orderId != "") {
                    showConfirmOrderDialog();
                } else {
                    if (null != cameramanInfo) {
                        if (cameramanInfo.category.equals("1,2")) {
                            showServiceTypeDialog();
                        } else if (cameramanInfo.category.equals("1")) {
                            SpSendOrder.setServiceId(getApplicationContext(), 1);
                            showPayDialog();
                        } else if (cameramanInfo.category.equals("2")) {
                            SpSendOrder.setServiceId(getApplicationContext(), 2);
                            showPayDialog();
                        }
                    } else {
                        showToast("请稍等...");
                    }
                }
                break;
        }
    }

    /**
     * Sets up the loading indicator and binds every view used later. It titles the screen with a
     * back action via bindTitleAndBack and registers this activity as click listener on just the
     * works, contact and order areas, which are the cases onClick handles.
     */
    private void initViews() {
        initLoadProgress();

        titleBackIcon = (ImageView) findViewById(R.id.title_iv_back);
        titleCenterText = (TextView) findViewById(R.id.title_tv_center);
        titleIcon = (ImageView) findViewById(R.id.title_iv_1);
        titleActionText = (TextView) findViewById(R.id.title_tv_1);
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_rl_right);
        contactLayout = (RelativeLayout) findViewById(R.id.me_rl_contantta);
        orderLayout = (RelativeLayout) findViewById(R.id.me_rl_order);
        commentList = (RecyclerView) findViewById(R.id.me_rv_comment);

        avatarImage = (RoundedImageView) findViewById(R.id.me_ri_avatar);
        nicknameText = (TextView) findViewById(R.id.me_tv_nickname);
        takePicturesPriceText = (TextView) findViewById(R.id.me_tv_photo);
        photographyPriceText = (TextView) findViewById(R.id.me_tv_record);
        addressText = (TextView) findViewById(R.id.me_tv_manaddress);
        descriptionText = (TextView) findViewById(R.id.me_tv_profile);

        coverImage = (ImageView) findViewById(R.id.me_iv_cover);
        worksTitleText = (TextView) findViewById(R.id.me_tv_covername);
        worksAddressText = (TextView) findViewById(R.id.me_tv_photoaddress);

        worksPhotoLayout = (LinearLayout) findViewById(R.id.me_ll_photoall);

        videoTitleText = (TextView) findViewById(R.id.me_et_title);
        videoAddressText = (TextView) findViewById(R.id.me_tv_address);
        videoLinkText = (TextView) findViewById(R.id.me_tv_src);

        videoLayout = (LinearLayout) findViewById(R.id.me_ll_recordall);

        commentLayout = (LinearLayout) findViewById(R.id.me_ll_commentall);

        rootLayout = (RelativeLayout) findViewById(R.id.me_rl_all);
        chooseText = (TextView) findViewById(R.id.me_tv_choose);

        bindTitleAndBack(titleBackIcon, titleCenterText, "摄影师详情");

        worksPhotoLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
    }

    /**
     * Used when the choose request reports code 21705. It opens the order details for orderId and
     * closes this screen without setting a result, unlike handler case 4.
     */
    private void openOrderDetails() {
        Intent it = new Intent(CameramanDetailActivity.this, MeOrderDetailsActivity.class);
        it.putExtra("orderId", orderId);
        startActivity(it);
        finish();
    }

    /**
     * 显示选择服务类型的对话框
     **/
    private void showServiceTypeDialog() {
        // The labels are passed in the same positions as ok and cancel in showPayDialog. So onOk
        // pairs with the first label and stores service id 1, and onCancel pairs with the second
        // and stores id 2; either path goes on to the order form rather than just closing.
        final DialogSelect dialog = new DialogSelect();
        WindowManager wm = getWindowManager();
        LayoutInflater inflater = getLayoutInflater();
        View promptsView = inflater.inflate(R.layout.pop_dialog_select_twook, null, false);

        dialog.initSelectPop(rootLayout, wm, promptsView, "您要预约的类型是？", "", "", "拍照", "录像", new DialogSelect.Listener() {
            @Override
            public void onOk() {
                SpSendOrder.setServiceId(getApplicationContext(), 1);
                gotoSendOrder(dialog);
            }

            @Override
            public void onCancel() {
                SpSendOrder.setServiceId(getApplicationContext(), 2);
                gotoSendOrder(dialog);
            }
        });
    }

    /**
     * Expects cameramanInfo to be loaded, since it reads its fields, and the service id must
     * already be stored through SpSendOrder. Each extra becomes a String by concatenation, and the
     * dialog is closed after SendorderActivity is started.
     */
    private void gotoSendOrder(DialogSelect dialog) {
        Intent intent = new Intent(this, SendorderActivity.class);
        intent.putExtra("cameramanId", cameramanInfo.cameramanId + "");
        intent.putExtra("avatar", cameramanInfo.avatar + "");
        intent.putExtra("nickname", cameramanInfo.nickname + "");

        startActivity(intent);
        dialog.closeSelectPop();
    }

    /**
     * 显示下单提示对话框
     */
    private void showPayDialog() {
        // Confirmation before a new order: ok continues to the order form with the service id
        // already stored by the caller, and cancel only closes the prompt.
        final DialogSelect dialog = new DialogSelect();
        WindowManager wm = getWindowManager();
        LayoutInflater inflater = getLayoutInflater();
        View promptsView = inflater.inflate(R.layout.pop_dialog_select, null, false);

        dialog.initSelectPop(rootLayout, wm, promptsView, getString(R.string.main_hint_order), "", "", getString(R.string.ok), getString(R.string.cancel), new DialogSelect.Listener() {
            @Override
            public void onOk() {
                gotoSendOrder(dialog);
            }

            @Override
            public void onCancel() {
                dialog.closeSelectPop();
            }
        });
    }

    /**
     * 显示确定下单对话框
     */
    private void showConfirmOrderDialog() {
        // Confirmation for an existing order: ok sends the choose request for orderId and
        // cameramanId and closes the prompt at once, so the result arrives later as handler
        // message 4 or 5.
        final DialogSelect dialog = new DialogSelect();
        WindowManager wm = getWindowManager();
        LayoutInflater inflater = getLayoutInflater();
        View promptsView = inflater.inflate(R.layout.pop_dialog_select, null, false);

        dialog.initSelectPop(rootLayout, wm, promptsView, getString(R.string.main_hint_order), "", "", getString(R.string.ok), getString(R.string.cancel), new DialogSelect.Listener() {
            @Override
            public void onOk() {
                chooseCameraman(orderId, cameramanId);
                dialog.closeSelectPop();
            }

            @Override
            public void onCancel() {
                dialog.closeSelectPop();
            }
        });
    }

    /**
     * Builds a fresh adapter over evaluations each time data arrives. Fixed size is set because
     * changes in the adapter's content do not change the list view's own size.
     */
    private void initCommentList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        commentList.setLayoutManager(layoutManager);
        commentList.setHasFixedSize(true);
        SendMancommentsAdapter adapter = new SendMancommentsAdapter(evaluations, getApplicationContext());
        commentList.setAdapter(adapter);
    }

    /**
     * Shows the photo works block for "1", the video block for "2" and both for "1,2". Any other
     * value leaves both as the layout defines them.
     */
    private void updateCategoryVisibility(String category) {
        switch (category) {
            case "1,2":
                worksPhotoLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.VISIBLE);
                break;

            case "1":
                worksPhotoLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                break;

            case "2":
                worksPhotoLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so the no-argument
     * Handler binds to the main looper, and request results are applied to views there whichever
     * thread the listeners ran on. Message numbers: 2 info loaded, 3 info failed, 4 cameraman
     * chosen, 5 choose failed.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // Price views are first shown by category, then given text only when the
                    // matching works exist, and finally hidden if still empty. For example,
                    // category "1,2" with no worksVideo leaves the video price without server
                    // text, so it is hidden unless the layout gave it some.
                    if (null != cameramanInfoResult) {
                        cameramanInfo = cameramanInfoResult.data;

                        updateCategoryVisibility(cameramanInfo.category);

                        // 头像
                        Picasso.with(getApplicationContext()).load(cameramanInfo.avatar + "?imageView2/2/w/270").placeholder(R.mipmap.man).into(avatarImage);
                        nicknameText.setText(cameramanInfo.nickname); //昵称
                        descriptionText.setText(cameramanInfo.desc); //个人简介
                        // Latitude and longitude are parsed with Double.valueOf, so they must be
                        // numeric strings or a NumberFormatException is thrown here.
                        AddressResolver.showAddress(Double.valueOf(cameramanInfo.latitude), Double.valueOf(cameramanInfo.longitude), getApplicationContext(), addressText);//位置

                        if (null != cameramanInfo) {
                            if (cameramanInfo.category.equals("1,2")) {
                                takePicturesPriceText.setVisibility(View.VISIBLE);
                                photographyPriceText.setVisibility(View.VISIBLE);
                            } else if (cameramanInfo.category.equals("1")) {
                                takePicturesPriceText.setVisibility(View.VISIBLE);
                                photographyPriceText.setVisibility(View.GONE);
                            } else if (cameramanInfo.category.equals("2")) {
                                takePicturesPriceText.setVisibility(View.GONE);
                                photographyPriceText.setVisibility(View.VISIBLE);
                            }

                            worksPhoto = cameramanInfo.worksPhoto;
                            if (null != worksPhoto) {
                                worksTitleText.setText(worksPhoto.title); //作品标题
                                worksAddressText.setText(worksPhoto.address); // 所在地点
                                takePicturesPriceText.setText(cameramanInfo.takePicturesPrice); // 拍照价格
                                Picasso.with(getApplicationContext()).load(worksPhoto.cover).into(coverImage); // 作品封面
                            }

                            worksVideo = cameramanInfo.worksVideo;
                            if (null != worksVideo) {
                                videoTitleText.setText(worksVideo.title); // 作品标题
                                videoAddressText.setText(worksVideo.address);// 地点
                                videoLinkText.setText(worksVideo.link);
                                photographyPriceText.setText(cameramanInfo.photographyPrice); // 录像价格
                            }

                            // Runs after both works blocks, so a price with no text is hidden even
                            // when the category asked to show it.
                            if (takePicturesPriceText.getText().toString().equals("")) {
                                takePicturesPriceText.setVisibility(View.GONE);
                            }
                            if (photographyPriceText.getText().toString().equals("")) {
                                photographyPriceText.setVisibility(View.GONE);
                            }

                            //评论数据
                            evaluations = cameramanInfo.evaluation;
                            if (null != evaluations) {
                                initCommentList();
                            }
                        }
                    }

                    break;

                case 3:
                    // Only the four listed server codes show the server message, and any other
                    // code shows nothing. A null result, as after onError on the first load, shows
                    // the generic network error.
                    if (null != cameramanInfoResult) {
                        switch (cameramanInfoResult.code) {
                            case 21301:
                                showToast(cameramanInfoResult.msg);
                                break;
                            case 21302:
                                showToast(cameramanInfoResult.msg);
                                break;
                            case 21303:
                                showToast(cameramanInfoResult.msg);
                                break;
                            case 21304:
                                showToast(cameramanInfoResult.msg);
                                break;
                        }
                    } else {
                        showToast(getString(R.string.error_http));
                    }
                    break;
                // The choose request succeeded: open the order details, report RESULT_OK to the
                // caller and close this screen.
                case 4: {
                    Intent intent = new Intent(CameramanDetailActivity.this, MeOrderDetailsActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                    break;
                }
                case 5:
                    // Shows the server message and opens the order details when the code is 21705.
                    // If the request failed without a response, chooseResult keeps any earlier
                    // value, and nothing is shown if there was none.
                    if (null != chooseResult) {
                        showToast(chooseResult.msg);
                        Logger.log("chooseCameramanBean_to." + "code " + chooseResult.code + ", msg" + chooseResult.msg);

                        if (chooseResult.code == 21705) {
                            openOrderDetails();
                        }
                    }
                    break;
            }
            // Runs for every message, including unmatched ones, and ends the loading state started
            // by loadCameramanInfo or chooseCameraman.
            showLoading(false);
        }
    };

    /**
     * 获取摄影师信息
     */
    private void loadCameramanInfo(String cameramanId) {
        // onSuccess posts 2 and both error paths post 3. onError has no bean, so
        // cameramanInfoResult stays as it was.
        showLoading(true);
        GetCameramanInfo.getCameramanInfo(
                getApplicationContext(), cameramanId, new GetCameramanInfo.Listener() {
                    @Override
                    public void onSuccess(GetCameramanInfoBean bean) {
                        cameramanInfoResult = bean;
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onErrorResponse(GetCameramanInfoBean bean) {
                        cameramanInfoResult = bean;
                        handler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onError() {
                        handler.sendEmptyMessage(3);
                    }
                });
    }

    /**
     * 选择摄影师
     */
    private void chooseCameraman(String orderId, String cameramanId) {
        // Success posts 4 and both failure paths post 5; only onErrorResponse updates chooseResult
        // before posting.
        showLoading(true);
        Logger.log("chooseCameraman");
        ChooseCameraman.chooseCameraman(
                getApplicationContext(), orderId, cameramanId, new ChooseCameraman.Listener() {

                    @Override
                    public void onSuccess(ChooseCameramanBean bean) {
                        chooseResult = bean;
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onErrorResponse(ChooseCameramanBean bean) {
                        Logger.log("GET_CAMERAMAN_INFO_ERROR onErrorResponse");
                        chooseResult = bean;
                        handler.sendEmptyMessage(5);
                    }

                    @Override
                    public void onError() {
                        handler.sendEmptyMessage(5);
                    }
                });
    }
}
