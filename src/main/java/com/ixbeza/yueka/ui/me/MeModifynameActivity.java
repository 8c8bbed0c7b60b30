/*
 * Edits the nickname. The input is filled from SpUserAlter with the cursor at the end, and the
 * title bar's save button posts the current text through UserAlter with code "1". The callbacks
 * record the response in resultBean and message resultHandler. On success the handler stores the
 * text locally, shows a toast and closes, so the profile screen's onStart shows the new name.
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
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;
import com.ixbeza.yueka.data.bean.UserAlterBean;
import com.ixbeza.yueka.data.http.post.UserAlter;

/**
 * 类名：<MeModifynameActivity>
 * <修改姓名界面>
 */
public class MeModifynameActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView centerTitle;
    private ImageView titleIcon;
    private TextView titleText;
    private RelativeLayout rightLayout;

    private EditText nameInput;

    /**
     * Read from local storage once at creation. Its length also sets the starting cursor position.
     */
    private String originalNickname;

    private UserAlterBean resultBean;

    /**
     * Built on the main thread with the activity, so toasts and finish run there. Message 1 is
     * success and 2 is failure, and the loading indicator is hidden after either.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Stores the input's text as it is when the message is handled. The value is
                    // read from the view again, not taken from the submitted string.
                    SpUserAlter.setNickname(getApplicationContext(),nameInput.getText().toString());
                    showToast(getString(R.string.me_modify_successhint));
                    finish();
                    break;
                case 2:
                    if(resultBean!=null){
                        showToast(resultBean.msg);
                    }else {
                        showToast(getString(R.string.me_modify_fail));
                    }
                    break;
            }
            showLoading(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_modifyname);

        initViews();
        initPage();
    }

    private void initPage(){
        initLoadProgress();
        showNickname();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_rl_right:
                // Sends the text exactly as typed. Nothing in this method trims it or checks
                // whether it is empty.
                submitNickname(nameInput.getText().toString());
                break;
        }
    }

    private void initViews(){
        backIcon = (ImageView)findViewById(R.id.title_iv_back);
        centerTitle = (TextView)findViewById(R.id.title_tv_center);
        titleIcon = (ImageView)findViewById(R.id.title_iv_1);
        titleText = (TextView)findViewById(R.id.title_tv_1);
        rightLayout = (RelativeLayout)findViewById(R.id.title_rl_right);

        nameInput = (EditText)findViewById(R.id.me_et_name);

        bindTitleAndBack(backIcon,centerTitle,"姓名");
        titleText.setText("保存");

        rightLayout.setOnClickListener(this);
    }

    private void showNickname(){
        originalNickname = SpUserAlter.getNickname(getApplicationContext());
        nameInput.setText(originalNickname);
        // Places the cursor after the last character; for example, a four-character name puts it
        // at position 4.
        nameInput.setSelection(originalNickname.length());
    }

    private void submitNickname(String nickname){
        // The fourth argument is a single space here. Results reach the UI only through resultBean
        // and resultHandler.
        UserAlter.setUserAlter(getApplicationContext(), "1", nickname,  " ", new UserAlter.Listener() {
            @Override
            public void onSuccess(UserAlterBean response) {
                // The field is set before the message is sent, so the handler reads this response.
                resultBean = response;
                resultHandler.sendEmptyMessage(1);
            }

            @Override
            public void onErrorResponse(UserAlterBean errorResult) {
                resultBean = errorResult;
                resultHandler.sendEmptyMessage(2);
            }

            @Override
            public void onError() {
                // Without a response body, the generic failure text is shown, not an earlier
                // server message.
                resultBean = null;
                resultHandler.sendEmptyMessage(2);
            }
        });
    }
}
