/*
 * Changes the account password. The save button checks both inputs in a fixed order, and only if
 * every check passes are the old and new passwords sent through UserAlter with code "4". The
 * callbacks store the response and message resultHandler. On success it shows a toast and closes;
 * on failure it shows the server message or a generic text. Nothing is written to local storage on
 * this screen.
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
import com.ixbeza.yueka.data.bean.UserAlterBean;
import com.ixbeza.yueka.data.http.post.UserAlter;

/**
 * 类名：<MeModifypwdActivity>
 * <修改账户密码界面>
 */
public class MeModifypwdActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView centerTitle;
    private ImageView titleIcon;
    private TextView titleText;
    private RelativeLayout rightLayout;

    private EditText oldPwdInput;
    private EditText newPwdInput;

    private UserAlterBean resultBean;

    /**
     * Runs on the main thread. Message 1 is success and 2 is failure. The loading indicator is
     * hidden after both.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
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
        setContentView(R.layout.activity_me_modifykey);

        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_rl_right:
                // Each failing check shows its hint and breaks out of the switch, so only the
                // first problem is reported. The order is: old password empty, new password empty,
                // new password too short.
                if(oldPwdInput.getText().toString().equals("")||oldPwdInput.getText().toString()==null){
                    showToast(getString(R.string.me_pwd_oldhint));
                    break;
                }
                if(newPwdInput.getText().toString().equals("")||newPwdInput.getText().toString()==null){
                    showToast(getString(R.string.me_pwd_newhint));
                    break;
                }
                // Fewer than 6 characters is rejected: "abc12" (5) shows the hint, while "abc123"
                // (6) goes on to submit. Only the new password's length is checked here.
                if(newPwdInput.getText().toString().length() < 6){
                    showToast(getString(R.string.me_pwd_6hint));
                    break;
                }
                // Reads both views again, so the sent values are the ones that just passed the
                // checks.
                submitPassword(oldPwdInput.getText().toString(),newPwdInput.getText().toString());
                break;
        }
    }

    private void initViews(){
        backIcon = (ImageView)findViewById(R.id.title_iv_back);
        centerTitle = (TextView)findViewById(R.id.title_tv_center);
        titleIcon = (ImageView)findViewById(R.id.title_iv_1);
        titleText = (TextView)findViewById(R.id.title_tv_1);
        rightLayout = (RelativeLayout)findViewById(R.id.title_rl_right);

        oldPwdInput = (EditText)findViewById(R.id.me_et_old);
        newPwdInput = (EditText)findViewById(R.id.me_et_new);

        bindTitleAndBack(backIcon,centerTitle,"账户密码");
        titleText.setText("保存");

        rightLayout.setOnClickListener(this);
    }

    private void submitPassword(String oldPassword,String newPassword){
        // Unlike the other edit screens, both text arguments carry user input: the old password
        // third and the new one fourth.
        UserAlter.setUserAlter(getApplicationContext(), "4", oldPassword,  newPassword, new UserAlter.Listener() {
            @Override
            public void onSuccess(UserAlterBean response) {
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
                // With no response body, resultBean is cleared so the handler falls back to the
                // generic failure string.
                resultBean = null;
                resultHandler.sendEmptyMessage(2);
            }
        });
    }
}
