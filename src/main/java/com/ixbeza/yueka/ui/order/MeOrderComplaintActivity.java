/*
 * Collects a complaint about one order (a one-to-five star rating, labels loaded from the server
 * and free text) and posts it. onCreate binds the views, clears the static selection lists in
 * SharedLists, reads orderId from the launching intent and requests the labels. Each network
 * callback stores its bean in a field and then sends a code from 1 to 4 to the handler, which
 * updates the screen. Label taps change the shared lists, and the submit tap joins the selected
 * names and sends them with the order id, star level and typed text.
 */
package com.ixbeza.yueka.ui.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.selection.SharedLists;
import com.ixbeza.yueka.data.bean.ComplaintsBean;
import com.ixbeza.yueka.data.bean.GetLabelBean;
import com.ixbeza.yueka.data.bean.InGetLabelListBean;
import com.ixbeza.yueka.data.http.get.GetLabel;
import com.ixbeza.yueka.data.http.post.Complaints;
import com.ixbeza.yueka.ui.adapter.MeOrderLabelAdapter;

import java.util.List;

/**
 *
 *订单投诉
 *
 */
public class MeOrderComplaintActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView titleCenter;
    private ImageView titleIcon1;
    private TextView titleText1;
    private RelativeLayout rightTitleLayout;

    /**
     * The five star views show one of two images each, and setStarLevel switches them.
     */
    private ImageView star1, star2, star3, star4, star5;
    private RecyclerView labelRecycler;

    private MeOrderLabelAdapter labelAdapter;//标签适配器
    private GridLayoutManager layoutManager;//标签布局

    private TextView hintText;//提示语
    private EditText contentEdit;
    private TextView submitView;

    //数据
    private int starLevel;//星级
    /**
     * Built from SharedLists.selectedLabelNames only when submit is tapped, so it stays null until
     * then.
     */
    private String labelNames;//评价语
    /**
     * Stays null when the intent carries no "orderId" extra, and is passed on unchanged to
     * Complaints.complaints.
     */
    private String orderId;

    /**
     * labelResponse and complaintResponse are written by network callbacks just before a message
     * is sent, and the handler reads them afterwards, so each write must come before its
     * sendEmptyMessage call.
     */
    private GetLabelBean labelResponse;
    private List<InGetLabelListBean> labelList;
    private GetLabelBean.LabelBean labelData;
    private ComplaintsBean complaintResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meorder_complaint);

        //1.初始化控件
        bindViews();
        // The lists are static and outlive any one screen, so without this clear, labels picked on
        // an earlier visit would be sent again.
        SharedLists.selectedLabelNames.clear();
        SharedLists.selectedLabelIds.clear();

        //2.加载数据
        loadOrderId();

        //3.初始化请求
        initData();



    }

    /**
     * 初始化网络获取数据
     */
    private void initData() {

        //标签
        requestLabels();
    }

    /**
     * 获取本地传过来的数据
     */
    private void loadOrderId() {

        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
        }

    }

    /**
     * A Handler built with no arguments uses the looper of the thread that builds the activity, so
     * handleMessage runs there whatever thread the callbacks use. Codes: 1 means labels loaded, 2
     * labels failed, 3 complaint accepted, 4 complaint failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1://标签成功

                    // If the bean or its data is null, the recycler gets no adapter, but the
                    // loading view is still dismissed below.
                    if (labelResponse != null) {
                        labelData = labelResponse.data;
                        if (labelData != null) {
                            labelList = labelData.list;
                            setupLabelList();//初始化标签
                        }
                    }

                    //取消加载
                    showLoading(false);
                    break;
                // This case does not read labelResponse, even when onErrorResponse has stored a
                // bean.
                case 2://标签失败

                    //取消加载
                    showLoading(false);

                    showToast(getString(R.string.error_http));
                    break;
                case 3://投诉成功


                    //取消加载
                    showLoading(false);

                    showToast(getString(R.string.hint_commit_has));
                    // After a complaint succeeds, the screen closes once the toast is shown.
                    finish();
                    break;

                case 4://投诉失败

                    //取消加载
                    showLoading(false);

                    // The server's msg is shown when the failure came with a body. onError() clears
                    // complaintResponse first, so it falls back to the generic error text.
                    if (complaintResponse != null) {
                        showToast(complaintResponse.msg);
                    } else {
                        showToast(getString(R.string.error_http));
                    }
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {

        // Each star id maps to a level from 1 to 5, and the submit id sends the complaint.
        switch (v.getId()) {
            case R.id.me_iv_star1://星星1
                setStarLevel(1);
                break;

            case R.id.me_iv_star2://星星2
                setStarLevel(2);
                break;

            case R.id.me_iv_star3://星星3
                setStarLevel(3);
                break;

            case R.id.me_iv_star4://星星4
                setStarLevel(4);
                break;

            case R.id.me_iv_star5://星星5
                setStarLevel(5);
                break;

            case R.id.me_tv_ok://提交

                // The picked labels are sent as the label name, joined by ",", with starLevel.
                labelNames = TextUtils.join(",", SharedLists.selectedLabelNames);

                // No check runs here, so starLevel is still 0, the int field default, if no star
                // was tapped.
                submitComplaint();
                break;
        }
    }

    private void bindViews() {

        //标题
        backIcon = (ImageView) findViewById(R.id.title_iv_back);
        titleCenter = (TextView) findViewById(R.id.title_tv_center);
        titleIcon1 = (ImageView) findViewById(R.id.title_iv_1);
        titleText1 = (TextView) findViewById(R.id.title_tv_1);

        rightTitleLayout = (RelativeLayout) findViewById(R.id.title_rl_right);

        star1 = (ImageView) findViewById(R.id.me_iv_star1);
        star2 = (ImageView) findViewById(R.id.me_iv_star2);
        star3 = (ImageView) findViewById(R.id.me_iv_star3);
        star4 = (ImageView) findViewById(R.id.me_iv_star4);
        star5 = (ImageView) findViewById(R.id.me_iv_star5);

        hintText = (TextView) findViewById(R.id.me_tv_hint);
        contentEdit = (EditText) findViewById(R.id.me_et_old);
        submitView = (TextView) findViewById(R.id.me_tv_ok);

        labelRecycler = (RecyclerView) findViewById(R.id.me_rv_label);

        //绑定标题和返回按钮标题设置
        bindTitleAndBack(backIcon, titleCenter, "投诉");


        // The activity is the listener, and onClick routes each tap by view id.
        star1.setOnClickListener(this);
        star2.setOnClickListener(this);
        star3.setOnClickListener(this);
        star4.setOnClickListener(this);
        star5.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    /**
     * 设置星级
     *
     * @param starLevel 星级
     */
    public void setStarLevel(int starLevel) {

        // Each case sets stars 1 to the level to xingxing and the rest to xingxing02. For example,
        // 3 fills star1 to star3 and leaves star4 and star5 on the other image. A value outside 1
        // to 5 matches no case and leaves both the field and the images unchanged.
        switch (starLevel) {

            case 1:
                this.starLevel = 1;
                star1.setImageResource(R.mipmap.xingxing);
                star2.setImageResource(R.mipmap.xingxing02);
                star3.setImageResource(R.mipmap.xingxing02);
                star4.setImageResource(R.mipmap.xingxing02);
                star5.setImageResource(R.mipmap.xingxing02);
                break;

            case 2:
                this.starLevel = 2;
                star1.setImageResource(R.mipmap.xingxing);
                star2.setImageResource(R.mipmap.xingxing);
                star3.setImageResource(R.mipmap.xingxing02);
                star4.setImageResource(R.mipmap.xingxing02);
                star5.setImageResource(R.mipmap.xingxing02);
                break;

            case 3:
                this.starLevel = 3;
                star1.setImageResource(R.mipmap.xingxing);
                star2.setImageResource(R.mipmap.xingxing);
                star3.setImageResource(R.mipmap.xingxing);
                star4.setImageResource(R.mipmap.xingxing02);
                star5.setImageResource(R.mipmap.xingxing02);
                break;

            case 4:
                this.starLevel = 4;
                star1.setImageResource(R.mipmap.xingxing);
                star2.setImageResource(R.mipmap.xingxing);
                star3.setImageResource(R.mipmap.xingxing);
                star4.setImageResource(R.mipmap.xingxing);
                star5.setImageResource(R.mipmap.xingxing02);
                break;

            case 5:
                this.starLevel = 5;
                star1.setImageResource(R.mipmap.xingxing);
                star2.setImageResource(R.mipmap.xingxing);
                star3.setImageResource(R.mipmap.xingxing);
                star4.setImageResource(R.mipmap.xingxing);
                star5.setImageResource(R.mipmap.xingxing);
                break;

        }
    }

    /**
     * 标签
     */
    private void setupLabelList() {

        //布局格式
        layoutManager = new GridLayoutManager(this, 2);
        labelRecycler.setLayoutManager(layoutManager);
        labelRecycler.setHasFixedSize(true);
        // The adapter receives labelList itself, so the positions passed back in the click
        // callbacks index labelList directly.
        labelAdapter = new MeOrderLabelAdapter(labelList, getApplicationContext());
        labelRecycler.setAdapter(labelAdapter);
        //选中标签
        labelAdapter.setOnItemClickListener(new MeOrderLabelAdapter.OnAddClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Selections go into the shared static lists, cleared when this screen opens.
                // Names land in selectedLabelNames and ids, as strings, in selectedLabelIds, in the same order.
                SharedLists.selectedLabelNames.add(labelList.get(position).labelName);
                SharedLists.selectedLabelIds.add("" + labelList.get(position).flId);

                // Only the tapped row is redrawn, so the adapter can show its new selected state.
                labelAdapter.notifyItemChanged(position);
            }

        });

        //取消选中标签
        labelAdapter.setOnItemClickListener(new MeOrderLabelAdapter.OnDeleteClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // remove(Object) drops the first element equal to the given value from each list;
                // a value that is not present leaves that list unchanged.
                SharedLists.selectedLabelNames.remove(labelList.get(position).labelName);
                SharedLists.selectedLabelIds.remove("" + labelList.get(position).flId);

                labelAdapter.notifyItemChanged(position);
            }

        });
    }

    /**
     * 请求标签
     */
    private void requestLabels() {

        // Each callback stores its bean before posting a message, so the handler reads the value
        // that came with that message.
        GetLabel.getLabel(getApplicationContext(), "1", new GetLabel.Listener() {
            @Override
            public void onSuccess(GetLabelBean bean) {

                labelResponse = bean;

                handler.sendEmptyMessage(1);
            }

            @Override
            public void onErrorResponse(GetLabelBean bean) {

                labelResponse = bean;

                handler.sendEmptyMessage(2);


            }

            @Override
            public void onError() {
                // This path leaves labelResponse as it was; case 2 ignores it either way.
                handler.sendEmptyMessage(2);
            }
        });

    }

    /**
     * 提交
     */
    private void submitComplaint() {

        // The text is read from the edit field at tap time, while orderId, starLevel and
        // labelNames are passed as they stand in the fields.
        Complaints.complaints(getApplicationContext(), orderId, starLevel, labelNames, contentEdit.getText().toString(),
                new Complaints.Listener() {
                    @Override
                    public void onSuccess(ComplaintsBean bean) {

                        complaintResponse = bean;
                        handler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onErrorResponse(ComplaintsBean bean) {


                        complaintResponse = bean;
                        handler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onError() {
                        // Clearing the field also keeps a bean left over from an earlier attempt
                        // from being shown for this failure.
                        complaintResponse = null;
                        handler.sendEmptyMessage(4);
                    }
                });

    }
}
