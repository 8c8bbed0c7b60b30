/*
 * Lets the user type feedback and send it with the commit text shown on the right of the action
 * bar. A tap passes the edit text's contents to UserFeekback, whose two callbacks only post
 * message 1 or 2 to resultHandler. The handler then shows the outcome: after a success it closes
 * the page, and after a failure it keeps the page open with the typed text still there.
 */
package com.ixbeza.yueka.ui.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.bean.UserFeekbackBean;
import com.ixbeza.yueka.data.http.post.UserFeekback;

/**
 * -------------------------------------------------------------------<br>
 * 功能描述：意见反馈界面<br>
 */
public class MeSuggestionActivity extends BaseActivity {

    private ImageView backIv;           //1)ActionBar上的[返回]
    private TextView titleTv;           //2)ActionBar上的[标题]
    private ImageView rightIv;          //3)ActionBar上的[右边-图标]
    private TextView rightTv;           //4)ActionBar上的[右边-文字]
    private RelativeLayout rightLayout; //5)ActionBar上的[右边布局]
    private EditText contentEt;         //6)内容编辑

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_me_suggestion);

        initViews();
    }//onCreate--end

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.title_rl_right:       //点击了:ActionBar[右边]按钮
                // The text is read at the moment of the tap and sent as typed, with nothing
                // trimmed or checked first.
                submitFeedback(contentEt.getText().toString());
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
        contentEt = (EditText) findViewById(R.id.me_et_old);

        //2)绑定title，打开back事件
        bindTitleAndBack(backIv, titleTv, "意见反馈");

        //3)右边文本：提交
        rightTv.setText(R.string.commit);
        // Only the right layout is registered with this listener, so it is the only view whose
        // taps reach onClick.
        rightLayout.setOnClickListener(this);
    }//initViews--end

    /*----以下为点击事件需要调用的方法----*/
    /**
     * 提交意见
     */
    private void submitFeedback(String content){
        // The listener methods do no UI work themselves; they only post a message code so that
        // resultHandler handles the outcome.
        UserFeekback.setUserFeekback(getApplicationContext(), content, new UserFeekback.Listener() {
            @Override
            public void onSuccess(UserFeekbackBean response) {
                resultHandler.sendEmptyMessage(1);
            }

            @Override
            public void onError() {
                resultHandler.sendEmptyMessage(2);
            }
        });
    }//submitFeedback--end

    /**
     * A Handler built with the no-argument constructor binds to the Looper of the thread that
     * creates the activity, which is the main thread, so the toasts and finish() run there
     * whichever thread the network callbacks use.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 1:         //提交成功
                    showToast(getString(R.string.commit_sucess));
                    finish();
                    break;
                case 2:         //提交失败
                    showToast(getString(R.string.commit_failure));
                    break;
            }

            // The loading state is hidden after either outcome, and on success this happens after
            // finish() has been called.
            showLoading(false);
        }
    };

}//////////////////////////////////////////////////////////////////////~~<<<MeSuggestionActivity~~<<<
