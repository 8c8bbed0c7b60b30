/*
 * Collects a phone number and password, checks them locally, and posts them as a form to the login
 * endpoint through OkHttp. The network callback runs off the UI thread, so it only stores the
 * parsed reply in loginResult and posts code 2 or 3 to the handler. The handler runs on the UI
 * thread and does all storage, chat sign-in and toast work there. On success it saves the user id,
 * token, phone and nickname, signs in to analytics and chat, and closes the login screens. The
 * register and reset links open the sibling screens.
 */
package com.ixbeza.yueka.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseLoginActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.selection.StringUtils;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;
import com.ixbeza.yueka.data.bean.LoginPhoneBean;
import com.ixbeza.yueka.data.http.okhttpUtils;
import com.ixbeza.yueka.im.ChatLoginHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class LoginActivity extends BaseLoginActivity {

    private ImageView phoneIcon;
    private EditText phoneInput;
    private ImageView passwordIcon;
    private EditText passwordInput;
    private LinearLayout formLayout;
    private TextView registerText;
    private TextView repasswordText;
    private RelativeLayout passwordLayout;
    private RelativeLayout loginLayout;
    private ImageView closeIcon;

    /**
     * Written by the OkHttp callback and read by the handler. It is null after a network failure
     * or a body that could not be parsed.
     */
    private LoginPhoneBean loginResult;
    /**
     * Copied from loginResult.data in handler case 2. It may be null even when the reply code was
     * a success.
     */
    private LoginPhoneBean.PhoneBean loginData;

    private int retryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();


    }

    /**
     * Acts as the click listener for the four views registered in initViews, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_iv_close:
                this.finish();
                break;
            case R.id.login_tv_register:
                openActivity(LoginRegisterActivity.class);
                break;
            case R.id.login_tv_repassword:
                openActivity(LoginRepwdActivity.class);
                break;
            case R.id.login_rl_login:
                String pwd = passwordInput.getText().toString();
                // Checks run in order and stop at the first failure: empty phone, phone format per
                // StringUtils.isPhoneNumber, empty password, then length. For example, a
                // 5-character or a 21-character password gets the wrong-password toast and no
                // request is sent.
                if (phoneInput.getText().toString().equals("")) {
                    showToast(getString(R.string.login_phone_pleaseinput));
                } else if (!StringUtils.isPhoneNumber(phoneInput.getText().toString())) {
                    showToast(getString(R.string.login_phone_pleaseinputcorrect));
                } else if (pwd.equals("")) {
                    showToast(getString(R.string.login_pwd_pleaseinput));
                } else if (pwd.length() > 20 || pwd.length() < 6) {
                    showToast(getString(R.string.login_pwderror_wrong));
                } else {

                    // login() reads the input fields again itself, so it relies on these checks
                    // having just passed.
                    login();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. Only the
     * four views given this listener can reach onClick.
     */
    private void initViews() {
        phoneIcon = (ImageView) findViewById(R.id.login_iv_1);
        phoneInput = (EditText) findViewById(R.id.login_et_phone);
        passwordIcon = (ImageView) findViewById(R.id.login_iv_2);
        passwordInput = (EditText) findViewById(R.id.login_et_password);
        formLayout = (LinearLayout) findViewById(R.id.login_ll_1);
        registerText = (TextView) findViewById(R.id.login_tv_register);
        repasswordText = (TextView) findViewById(R.id.login_tv_repassword);
        passwordLayout = (RelativeLayout) findViewById(R.id.login_rl_1);
        loginLayout = (RelativeLayout) findViewById(R.id.login_rl_login);
        closeIcon = (ImageView) findViewById(R.id.login_iv_close);
        registerText.setOnClickListener(this);
        repasswordText.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    /**
     * Message 2 means success and message 3 means failure; both are posted only from login()'s
     * callbacks.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // If data is missing despite code 20000, nothing is saved or signed in, but
                    // the login screens are still closed below.
                    loginData = loginResult.data;
                    if (loginData != null) {
                        //登陆成功
                        MobclickAgent.onProfileSignIn(loginData.userId + "");
                        // The session values come from the reply, except the phone, which is taken
                        // from the input field.
                        SpUserAlter.setUserId(LoginActivity.this.getApplication(), loginData.userId);
                        SpUserAlter.setToken(LoginActivity.this.getApplication(), loginData.accessToken);
                        SpUserAlter.setPhone(LoginActivity.this.getApplication(), phoneInput.getText().toString());
                        SpUserAlter.setNickname(LoginActivity.this.getApplication(), loginData.nickName);
                        // The chat id is a fixed prefix followed by the numeric user id; the chat
                        // password, nickname and avatar all come from the reply.
                        ChatLoginHelper.login(
                                "51yk_" + loginData.userId,//环信ID
                                loginData.hxPwd,//环信密码
                                loginData.nickName,//昵称
                                loginData.avatar//头像
                        );

                    }
                    // Runs whether or not loginData was present.
                    finishLoginActivities();
                    break;
                case 3:
                    if (loginResult != null) {
                        // The message comes from this attempt's response. If the request failed or
                        // its body could not be parsed, the generic network error is shown
                        // instead.
                        showToast(loginResult.msg);
                    } else {
                        showToast(getString(R.string.error_http));
                    }
                    break;
            }
        }
    };

    /**
     * The call is queued, so both callbacks run on an OkHttp worker thread. They must hand the
     * result to the handler instead of touching views.
     */
    private void login() {
        FormBody formBody = new FormBody.Builder()
                .add("username", phoneInput.getText().toString())
                .add("password", passwordInput.getText().toString())
                .build();
        okhttpUtils.okcallpostWithheader(getApplicationContext(),
                formBody, "https://api.appservice.example/LoginPhone").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cleared so that case 3 shows the generic network error rather than a message
                // left over from an earlier attempt.
                loginResult = null;
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The result is stored in a field so the handler can read it after the message
                // arrives; an empty or non-JSON body leaves it null.
                loginResult = okhttpUtils.parse(response, LoginPhoneBean.class);
                // Only code 20000 counts as success. Any other code, or no parsed body at all,
                // leads to message 3.
                if (loginResult != null && loginResult.code == 20000) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }


        });
    }
}
