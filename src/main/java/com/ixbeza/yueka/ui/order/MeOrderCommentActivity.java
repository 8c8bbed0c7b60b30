/*
 * Lets the user rate a finished order with one to five stars, pick labels from a list sent by the
 * server, add a comment and submit it all. onCreate finds the views, empties the static
 * SharedLists selections, reads the order id from the intent and starts the label request. Each
 * network callback stores its response in a field and posts a code to resultHandler: codes 1 and 2
 * end the label load, and codes 3 and 4 end the submit. Label taps add to or remove from
 * SharedLists, and the submit tap joins the picked names and sends them with the star level,
 * comment and order id in one Evaluation call.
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
import com.ixbeza.yueka.data.bean.EvaluationBean;
import com.ixbeza.yueka.data.bean.GetLabelBean;
import com.ixbeza.yueka.data.bean.InGetLabelListBean;
import com.ixbeza.yueka.data.http.get.GetLabel;
import com.ixbeza.yueka.data.http.post.Evaluation;
import com.ixbeza.yueka.ui.adapter.MeOrderLabelAdapter;

import java.util.List;

/**
 * -------------------------------------------------------------------<br>
 * 功能描述：服务结束，进行评价的界面<br>
 */
public class MeOrderCommentActivity extends BaseActivity {

    private ImageView backIv;           //1)ActionBar上的[返回]
    private TextView titleTv;           //2)ActionBar上的[标题]
    private ImageView rightIv;          //3)ActionBar上的[右边-图标]
    private TextView rightTv;           //4)ActionBar上的[右边-文字]
    private RelativeLayout rightLayout; //5)ActionBar上的[右边布局]
    private ImageView star1Iv;          //6)星:1
    private ImageView star2Iv;          //7)星:2
    private ImageView star3Iv;          //8)星:3
    private ImageView star4Iv;          //9)星:4
    private ImageView star5Iv;          //10)星:5
    private TextView hintTv;            //11)提示
    private EditText commentEt;         //12)评价内容
    private TextView okTv;              //13)确定评论

    private RecyclerView labelRecycler;//14)标签列表
    private GridLayoutManager layoutManager;//15)recyler的布局
    private MeOrderLabelAdapter labelAdapter;//16)recycler的adpater

    //传递参数
    private String orderId;             //1)订单Id

    //评价参数
    private int starLevel;              //1)星级1-5
    /**
     * Filled just before submit from SharedLists.selectedLabelNames. With no label picked,
     * TextUtils.join gives an empty string.
     */
    private String labelNames;          //2)评价文本的固定提示的Item

    //服务器返回->获取标签
    private GetLabelBean labelResponse;         //服务器返回
    private GetLabelBean.LabelBean labelData;   //服务器返回-Data
    /**
     * Stays null if the label load fails, and no adapter is set in that case.
     */
    private List<InGetLabelListBean> labelList; //服务器返回-标签列表

    //接口->评价
    private EvaluationBean evaluationResponse;  //服务器返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_meorder_comment);

        initViews();
        // These lists are static and outlive any one page, so they are emptied here before any
        // label can be picked. Without this, labels picked for an earlier rating would be sent
        // with this one.
        SharedLists.selectedLabelNames.clear();
        SharedLists.selectedLabelIds.clear();

        // If the intent carries no orderId extra, orderId stays null, and submitEvaluation passes
        // that null on to Evaluation.
        readOrderId();

        loadData();
    }//onCreate--end

    /*----以下是加载数据服务器的方法----*/
    /**
     * 加载数据
     */
    private void loadData(){
        fetchLabels();
    }//loadData--end

    /*----以下是跳转传递值的方法----*/
    /**
     * 读取订单Id
     */
    private void readOrderId(){
        if(getIntent().hasExtra("orderId")){
            orderId = getIntent().getStringExtra("orderId");
        }
    }//readOrderId--end

    /**
     * The five stars and okTv are the only views initViews registers, so only their ids reach this
     * switch.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.me_iv_star1:      //点击了:1星
                setStarLevel(1);
                break;
            case R.id.me_iv_star2:      //点击了:2星
                setStarLevel(2);
                break;
            case R.id.me_iv_star3:      //点击了:3星
                setStarLevel(3);
                break;
            case R.id.me_iv_star4:      //点击了:4星
                setStarLevel(4);
                break;
            case R.id.me_iv_star5:      //点击了:5星
                setStarLevel(5);
                break;
            case R.id.me_tv_ok:         //点击了:确定评论
                // The picked labels are sent, joined by ",". starLevel stays 0 until a star is
                // tapped, and a rating of 0 is not sent.
                if (starLevel == 0) {
                    showToast("请选择评价星级");
                    break;
                }
                // For example, picking label A and then label B gives "A,B", and picking nothing
                // gives an empty string.
                labelNames = TextUtils.join(",", SharedLists.selectedLabelNames);
                submitEvaluation();
                break;
            default:
                break;
        }

    }//onClick--end

    /**
     * 寻找控件
     */
    private void initViews() {

        //ActionBar
        backIv = (ImageView) findViewById(R.id.title_iv_back);
        titleTv = (TextView) findViewById(R.id.title_tv_center);
        rightIv = (ImageView) findViewById(R.id.title_iv_1);
        rightTv = (TextView) findViewById(R.id.title_tv_1);
        rightLayout = (RelativeLayout) findViewById(R.id.title_rl_right);

        //0)功能区
        star1Iv = (ImageView) findViewById(R.id.me_iv_star1);
        star2Iv = (ImageView) findViewById(R.id.me_iv_star2);
        star3Iv = (ImageView) findViewById(R.id.me_iv_star3);
        star4Iv = (ImageView) findViewById(R.id.me_iv_star4);
        star5Iv = (ImageView) findViewById(R.id.me_iv_star5);
        hintTv = (TextView) findViewById(R.id.me_tv_hint);
        commentEt = (EditText) findViewById(R.id.me_et_old);
        okTv = (TextView) findViewById(R.id.me_tv_ok);
        // The recycler gets no layout manager or adapter here; bindLabelList sets both once the
        // labels have arrived.
        labelRecycler = (RecyclerView) findViewById(R.id.me_rv_label);

        //2)绑定title，打开back事件
        bindTitleAndBack(backIv, titleTv, "评价");

        //3)监听
        star1Iv.setOnClickListener(this);
        star2Iv.setOnClickListener(this);
        star3Iv.setOnClickListener(this);
        star4Iv.setOnClickListener(this);
        star5Iv.setOnClickListener(this);
        okTv.setOnClickListener(this);
    }//initViews--end

    /*----以下为点击事件需要调用的方法----*/
    /**
     * 获取标签
     */
    private void fetchLabels(){
        // The "2" argument is passed to GetLabel as given. Both failure callbacks post 2, and case
        // 2 shows the generic network error even when onErrorResponse has stored a body.
        GetLabel.getLabel(getApplicationContext(), "2", new GetLabel.Listener() {
            @Override
            public void onSuccess(GetLabelBean response) {
                labelResponse = response;
                resultHandler.sendEmptyMessage(1);
            }

            @Override
            public void onErrorResponse(GetLabelBean response) {
                labelResponse = response;
                resultHandler.sendEmptyMessage(2);
            }

            @Override
            public void onError() {
                resultHandler.sendEmptyMessage(2);
            }
        });
    }//fetchLabels--end

    /**
     * 提交评论
     */
    private void submitEvaluation(){
        // starLevel is at least 1 here, because onClick returns before this call while it is still
        // 0. The comment text is read at the moment of submit.
        Evaluation.evaluation(getApplicationContext(), orderId, starLevel, labelNames, commentEt.getText().toString(),
                new Evaluation.Listener() {
                    @Override
                    public void onSuccess(EvaluationBean response) {
                        evaluationResponse = response;
                        resultHandler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onErrorResponse(EvaluationBean response) {
                        // Here the error body is kept so case 4 can show the server's msg; onError
                        // clears it, so case 4 then shows the network error.
                        evaluationResponse = response;
                        resultHandler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onError() {
                        evaluationResponse = null;
                        resultHandler.sendEmptyMessage(4);
                    }
                });
    }//submitEvaluation--end

    /**
     * 设置评论星星的级别
     */
    public void setStarLevel(int level){
        // Fills the first level stars with xingxing and the rest with xingxing02. For level 3,
        // stars 1 to 3 are filled and stars 4 and 5 are not. A level outside 1 to 5 matches no
        // case, so both the icons and starLevel stay as they were.
        switch (level){
            case 1:
                starLevel = 1;
                star1Iv.setImageResource(R.mipmap.xingxing);
                star2Iv.setImageResource(R.mipmap.xingxing02);
                star3Iv.setImageResource(R.mipmap.xingxing02);
                star4Iv.setImageResource(R.mipmap.xingxing02);
                star5Iv.setImageResource(R.mipmap.xingxing02);
                break;
            case 2:
                starLevel = 2;
                star1Iv.setImageResource(R.mipmap.xingxing);
                star2Iv.setImageResource(R.mipmap.xingxing);
                star3Iv.setImageResource(R.mipmap.xingxing02);
                star4Iv.setImageResource(R.mipmap.xingxing02);
                star5Iv.setImageResource(R.mipmap.xingxing02);
                break;
            case 3:
                starLevel = 3;
                star1Iv.setImageResource(R.mipmap.xingxing);
                star2Iv.setImageResource(R.mipmap.xingxing);
                star3Iv.setImageResource(R.mipmap.xingxing);
                star4Iv.setImageResource(R.mipmap.xingxing02);
                star5Iv.setImageResource(R.mipmap.xingxing02);
                break;
            case 4:
                starLevel = 4;
                star1Iv.setImageResource(R.mipmap.xingxing);
                star2Iv.setImageResource(R.mipmap.xingxing);
                star3Iv.setImageResource(R.mipmap.xingxing);
                star4Iv.setImageResource(R.mipmap.xingxing);
                star5Iv.setImageResource(R.mipmap.xingxing02);
                break;
            case 5:
                starLevel = 5;
                star1Iv.setImageResource(R.mipmap.xingxing);
                star2Iv.setImageResource(R.mipmap.xingxing);
                star3Iv.setImageResource(R.mipmap.xingxing);
                star4Iv.setImageResource(R.mipmap.xingxing);
                star5Iv.setImageResource(R.mipmap.xingxing);
                break;
        }
    }//setStarLevel--end

    /**
     * 绑定标签列表及其添加/删除的监听
     */
    private void bindLabelList(){
        // Sets a grid of two labels per row. This runs from case 1 once labelData is non-null, and
        // the adapter receives labelList exactly as the server sent it.
        layoutManager = new GridLayoutManager(this, 2);
        labelRecycler.setLayoutManager(layoutManager);
        labelRecycler.setHasFixedSize(true);

        labelAdapter = new MeOrderLabelAdapter(labelList, getApplicationContext());
        labelRecycler.setAdapter(labelAdapter);

        //监听：添加
        labelAdapter.setOnItemClickListener(new MeOrderLabelAdapter.OnAddClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The shared lists are static and cleared when this page opens; adding the same
                // label twice stores it twice.
                SharedLists.selectedLabelNames.add(labelList.get(position).labelName);
                SharedLists.selectedLabelIds.add(labelList.get(position).flId+"");
                // Only the tapped row is asked to redraw after its label is added.
                labelAdapter.notifyItemChanged(position);
            }
        });

        //监听：删除
        labelAdapter.setOnItemClickListener(new MeOrderLabelAdapter.OnDeleteClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // List.remove(Object) removes only the first equal entry, so a label added twice
                // needs two deletes. flId+"" builds a String, which makes Java choose
                // remove(Object) here rather than remove(int index).
                SharedLists.selectedLabelNames.remove(labelList.get(position).labelName);
                SharedLists.selectedLabelIds.remove(labelList.get(position).flId+"");
                labelAdapter.notifyItemChanged(position);
            }
        });
    }//bindLabelList--end

    /**
     * Like any Handler created as a field with no Looper given, it runs on the main thread, so
     * view updates and finish() happen there whichever thread calls the listeners.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 1:             //获取标签成功
                    // When the response or its data is null, no list is bound, but loading is
                    // still hidden and no message is shown.
                    if(labelResponse != null){
                        labelData = labelResponse.data;
                        if(labelData != null){
                            labelList = labelData.list;                 //标签列表
                            bindLabelList();
                        }
                    }
                    showLoading(false);
                    break;
                case 2:             //获取标签失败
                    showLoading(false);
                    showToast(getString(R.string.error_http));
                    break;
                case 3:
                    showLoading(false);
                    showToast(getString(R.string.hint_commit_has));
                    // After a successful submit the page closes; the stored evaluationResponse is
                    // not read on this path.
                    finish();
                    break;
                case 4:
                    showLoading(false);
                    // After a failed submit the page stays open with the stars, labels and comment
                    // unchanged, so the user can submit again.
                    if(evaluationResponse != null){
                        showToast(evaluationResponse.msg);
                    }else{
                        showToast(getString(R.string.error_http));
                    }
                    break;
            }

        }
    };

}///////////////////////////////////////////////////////////////////////////////////////<<<MeOrderCommentActivity~~<<<
