/*
 * Resets a forgotten password using a phone number, a new password and an SMS code, then signs the
 * user straight in. sendCode requests a code with type=3 and, on success, runs a 60-second
 * countdown that keeps the send button disabled. resetPassword posts the form to the reset
 * endpoint. Both OkHttp callbacks store the parsed reply in a field and post a numeric code to the
 * handler, which does all view, toast and storage work on the UI thread. On success the handler
 * signs in to chat, shows a success toast, saves the session, opens MainActivity and closes the
 * login screens.
 */
package com.ixbeza.yueka.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
import com.ixbeza.yueka.data.bean.LoginPhoneCodeBean;
import com.ixbeza.yueka.data.bean.LoginPwdBean;
import com.ixbeza.yueka.data.http.okhttpUtils;
import com.ixbeza.yueka.im.ChatLoginHelper;
import com.ixbeza.yueka.ui.MainActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class LoginRepwdActivity extends BaseLoginActivity {

    private ImageView phoneIcon;
    private EditText phoneInput;
    private ImageView passwordIcon;
    private EditText passwordInput;
    private ImageView eyeIcon;
    private ImageView codeIcon;
    private EditText authCodeInput;
    private RelativeLayout sendCodeLayout;
    private LinearLayout formLayout;
    private RelativeLayout modifyLayout;
    private TextView sendCodeText;

    /**
     * Filled by sendCode()'s callbacks and read only in handler case 5. It is null after a failure
     * or an unparseable body.
     */
    private LoginPhoneCodeBean codeResult;
    /**
     * Filled by resetPassword()'s callbacks and read in handler cases 2 and 3. It is null when the
     * request failed.
     */
    private LoginPwdBean pwdResult;
    private LoginPwdBean.PwdBean pwdData;

    private ImageView closeIcon;

    //控制倒计时时间
    private int countdown = 0;
    //控制密码显示与隐藏
    private boolean passwordHidden = true;

    /**
     * Message codes are: 1 for a countdown tick, 2 for reset success, 3 for reset failure, 4 for
     * code sent and 5 for code failure.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Each tick decrements the count and posts the next one a second later until
                    // it reaches 0. From 60, the labels run 59s down to 0s, and one second later
                    // the resend text returns and the button becomes clickable again.
                    if (countdown > 0) {
                        countdown--;
                        handler.sendEmptyMessageDelayed(1, 1000);
                        sendCodeText.setText(countdown + "s");
                        sendCodeLayout.setClickable(false);
                    } else {
                        sendCodeText.setText(getString(R.string.login_code_sendagain));
                        sendCodeLayout.setClickable(true);
                    }
                    break;
                case 2:
                    if (pwdResult != null) {
                        // The reply's data is used directly for chat sign-in and session storage.
                        pwdData = pwdResult.data;
                        // Unlike registration, the nickname and avatar passed to chat come from
                        // the reply.
                        ChatLoginHelper.login(
                                "51yk_" + pwdData.userId,//环信ID
                                pwdData.hxPwd,//环信密码
                                pwdData.nickName,//昵称
                                pwdData.avatar//头像
                        );
                        // The success toast is shown before the session is saved and the screen
                        // changes.
                        showToast(getString(R.string.login_login_andrepwdsuccess));
                        SpUserAlter.setUserId(getApplication(), pwdData.userId);
                        SpUserAlter.setToken(getApplication(), pwdData.accessToken);
                        SpUserAlter.setPhone(getApplication(),phoneInput.getText().toString());
                        SpUserAlter.setNickname(getApplication(),pwdData.nickName);
                        // MainActivity is opened before finishLoginActivities closes the login
                        // flow, so signing in happens without returning to the login screen.
                        startActivity(new Intent(LoginRepwdActivity.this, MainActivity.class));
                        finishLoginActivities();
                    }
                    break;
                case 3:
                    if (pwdResult != null) {
                        showToast(pwdResult.msg);
                    } else {
                        showToast(getString(R.string.error_http));
                    }
                    break;
                case 4:
                    showToast(getString(R.string.login_code_sendsuccess));
                    // Case 1 is posted immediately, so the button reads 59s right away.
                    countdown = 60;
                    handler.sendEmptyMessage(1);
                    break;
                case 5:
                    if (codeResult != null) {
                        showToast(codeResult.msg);
                    } else {
                        showToast(getString(R.string.error_http));
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_iv_close:
                this.finish();
                break;
            case R.id.repassword_iv_3:
                // Each tap toggles between masked and visible input and swaps the eye icon;
                // passwordHidden records which one is current.
                if (passwordHidden) {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    eyeIcon.setImageResource(R.mipmap.eye2);
                    passwordHidden = false;
                } else {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    eyeIcon.setImageResource(R.mipmap.eye);
                    passwordHidden = true;
                }
                break;
            case R.id.repassword_rl_send:
                // A code can be requested once the phone field is non-empty; the format is not
                // checked at this step.
                if (phoneInput.getText().toString().equals("")) {
                    showToast(getString(R.string.login_phone_pleaseinput));
                } else {
                    //向服务器发送信息
                    sendCode();
                }
                break;
            case R.id.repassword_rl_modify:
                // The validation chain matches registration, but uses its own toasts for an empty
                // phone and an empty new password. The password needs at least 6 characters, with
                // no upper limit.
                if (phoneInput.getText().toString().equals("")) {
                    showToast(getString(R.string.login_phone_pleaseinputold));
                } else if (!StringUtils.isPhoneNumber(phoneInput.getText().toString())) {
                    showToast(getString(R.string.login_phone_pleaseinputcorrect));
                } else if (passwordInput.getText().toString().equals("")) {
                    showToast(getString(R.string.login_repwd_pleaseinputnew));
                } else if (passwordInput.getText().toString().length() < 6) {
                    showToast(getString(R.string.login_pwd_6));
                } else if (authCodeInput.getText().toString().equals("")) {
                    showToast(getString(R.string.login_authcode));
                } else {
                    resetPassword();

                }
                break;
            default:
                break;

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_repassword);
        initViews();
    }

    public void initViews() {
        phoneIcon = (ImageView) findViewById(R.id.repassword_iv_1);
        phoneInput = (EditText) findViewById(R.id.repassword_et_phone);
        passwordIcon = (ImageView) findViewById(R.id.repassword_iv_2);
        passwordInput = (EditText) findViewById(R.id.repassword_et_password);
        eyeIcon = (ImageView) findViewById(R.id.repassword_iv_3);
        codeIcon = (ImageView) findViewById(R.id.repassword_iv_4);
        authCodeInput = (EditText) findViewById(R.id.repassword_et_authcode);
        sendCodeLayout = (RelativeLayout) findViewById(R.id.repassword_rl_send);
        formLayout = (LinearLayout) findViewById(R.id.repassword_ll_1);
        modifyLayout = (RelativeLayout) findViewById(R.id.repassword_rl_modify);
        sendCodeText = (TextView) findViewById(R.id.repassword_tv_send);
        // The close icon shares the login_iv_close id with the other login screens, so onClick
        // matches that id.
        closeIcon = (ImageView) findViewById(R.id.login_iv_close);
        sendCodeLayout.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    /**
     * Posts phone, new password and code; callbacks run on an OkHttp thread and reply only through
     * codes 2 and 3.
     */
    private void resetPassword() {
        FormBody body = new FormBody.Builder()
                .add("phone", phoneInput.getText().toString())
                .add("password", passwordInput.getText().toString())
                .add("code", authCodeInput.getText().toString())
                .build();
        requestWithBody(body, "https://api.appservice.example/LookPwd").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cleared so that case 3 shows the network error instead of a stale server
                // message.
                pwdResult = null;
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                pwdResult = okhttpUtils.parse(response, LoginPwdBean.class);
                // Anything other than 20000 shows the server's message through code 3; no parsed
                // body shows the network error.
                if (pwdResult != null && pwdResult.code == 20000) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    private void sendCode() {

        // Encodes the phone for the query and sends type=3; the register screen sends type=1 to
        // the same endpoint.
        getRequest("https://api.appservice.example/PhoneCode?phone=" + Uri.encode(phoneInput.getText().toString()) + "&type=3").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cleared so that case 5 falls back to the generic network error.
                codeResult = null;
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                codeResult = okhttpUtils.parse(response, LoginPhoneCodeBean.class);
                // Code 20000 starts the countdown through code 4. Any other reply shows its
                // message through code 5.
                if (codeResult != null && codeResult.code == 20000) {
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(5);
                }
            }
        });
    }
}
