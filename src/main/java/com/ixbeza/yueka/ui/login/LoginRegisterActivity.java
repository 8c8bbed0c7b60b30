/*
 * Registers a new account from a phone number, a password and an SMS code. sendCode asks the
 * server for a code and, on success, starts a 60-second countdown that keeps the send button
 * unclickable. register posts the form and, on success, signs in to chat, saves the session, opens
 * MainActivity and closes the login screens. Both requests are queued with OkHttp; each reports
 * back by storing its parsed reply in a field and posting a numeric code to the handler, which
 * does all view and toast work on the UI thread. The eye icon toggles password visibility.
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
import com.ixbeza.yueka.data.bean.LoginRegisterBean;
import com.ixbeza.yueka.data.http.okhttpUtils;
import com.ixbeza.yueka.im.ChatLoginHelper;
import com.ixbeza.yueka.ui.MainActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class LoginRegisterActivity extends BaseLoginActivity {

    private ImageView phoneIcon;
    private EditText phoneInput;
    private ImageView passwordIcon;
    private EditText passwordInput;
    private ImageView eyeIcon;
    private ImageView codeIcon;
    private EditText authCodeInput;
    private RelativeLayout sendCodeLayout;
    private LinearLayout formLayout;
    private RelativeLayout registerLayout;
    private TextView sendCodeText;
    private LinearLayout protocolLayout;
    /**
     * Set by register()'s callbacks and read in handler cases 2 and 3. A null value means the
     * request failed or the body did not parse.
     */
    private LoginRegisterBean registerResult;
    private LoginRegisterBean.RegisterBean registerData;
    /**
     * Set by sendCode()'s callbacks and read in handler case 5. A null value selects the generic
     * network error.
     */
    private LoginPhoneCodeBean codeResult;
    private ImageView closeIcon;

    //控制倒计时时间
    private int countdown = 0;
    //控制密码显示与隐藏
    private boolean passwordHidden = true;

    /**
     * Message codes are: 1 for a countdown tick, 2 for register success, 3 for register failure, 4
     * for code sent and 5 for code failure. Codes 2 to 5 come from the OkHttp callbacks, while 1
     * is first posted by case 4 and then re-posts itself.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Each tick decrements the count, shows the seconds left and schedules the
                    // next tick one second later. Trace from 60: the immediate first tick shows
                    // 59s, the tick at about 59 s shows 0s, and the tick at 60 s finds 0, restores
                    // the resend text and stops re-posting.
                    if (countdown > 0) {
                        countdown--;
                        handler.sendEmptyMessageDelayed(1, 1000);
                        sendCodeText.setText(countdown + "s");
                        // Set again on every tick, so the send button stays disabled for the whole
                        // countdown.
                        sendCodeLayout.setClickable(false);
                    } else {
                        sendCodeText.setText(R.string.login_code_sendagain);
                        sendCodeLayout.setClickable(true);
                    }
                    break;
                case 2:
                    if (registerResult != null) {
                        // Chat sign-in gets empty strings for nickname and avatar. The session
                        // values saved afterwards come from registerData.
                        registerData = registerResult.data;
                        //注册成功,直接进入主界面
                        ChatLoginHelper.login(
                                "51yk_" + registerResult.data.userId,//环信ID
                                registerResult.data.hxPwd,//环信密码
                                "",//昵称
                                ""//头像
                        );
                        SpUserAlter.setUserId(getApplication(),registerData.userId);
                        SpUserAlter.setToken(getApplication(),registerData.accessToken);
                        SpUserAlter.setPhone(getApplication(), phoneInput.getText().toString());
                        SpUserAlter.setNickname(getApplication(),registerData.nickName);
                        // MainActivity is started first, and then finishLoginActivities from the
                        // base class ends the login flow.
                        startActivity(new Intent(LoginRegisterActivity.this, MainActivity.class));
                        finishLoginActivities();
                    }
                    break;
                case 3:
                    if (registerResult != null) {
                        showToast(registerResult.msg);
                    } else {
                        showToast(getString(R.string.error_http));
                    }
                    break;
                case 4:
                    showToast(getString(R.string.login_code_sendsuccess));
                    // Case 1 is posted at once rather than delayed, so the button shows 59s
                    // immediately.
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
            case R.id.register_iv_3:
                // passwordHidden tracks the current state. Each tap flips the input type between
                // masked and visible text and swaps the eye icon to match.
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
            case R.id.register_iv_send:
                // Only emptiness is checked before requesting a code; the phone format is checked
                // only by the register button.
                if (phoneInput.getText().toString().equals("")) {
                    showToast(getString(R.string.login_phone_pleaseinput));
                } else {
                    //向服务器发送信息
                    sendCode();
                }
                break;
            case R.id.register_rl_register:
                // Checks stop at the first failure: empty phone, bad format, empty password, fewer
                // than 6 characters, then empty code. No upper length limit applies here, so for
                // example a 25-character password passes.
                if (phoneInput.getText().toString().equals("")) {
                    showToast(getString(R.string.login_phone_pleaseinput));
                } else if (!StringUtils.isPhoneNumber(phoneInput.getText().toString())) {
                    showToast(getString(R.string.login_phone_pleaseinputcorrect));
                } else if (passwordInput.getText().toString().equals("")) {
                    showToast(getString(R.string.login_pwd_pleaseinput));
                } else if (passwordInput.getText().toString().length() < 6) {
                    showToast(getString(R.string.login_pwd_6));
                } else if (authCodeInput.getText().toString().equals("")) {
                    showToast(getString(R.string.login_authcode));
                } else {
                    register();
                }
                break;
            case R.id.register_ll_protocol:
                openActivity(LoginProtocolActivity.class);
                break;
            default:
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        initViews();

    }

    public void initViews() {
        phoneIcon = (ImageView) findViewById(R.id.register_iv_1);
        phoneInput = (EditText) findViewById(R.id.register_et_phone);
        passwordIcon = (ImageView) findViewById(R.id.register_iv_2);
        passwordInput = (EditText) findViewById(R.id.register_et_password);
        eyeIcon = (ImageView) findViewById(R.id.register_iv_3);
        codeIcon = (ImageView) findViewById(R.id.register_iv_4);
        authCodeInput = (EditText) findViewById(R.id.register_et_authcode);
        sendCodeLayout = (RelativeLayout) findViewById(R.id.register_iv_send);
        formLayout = (LinearLayout) findViewById(R.id.register_ll_1);
        registerLayout = (RelativeLayout) findViewById(R.id.register_rl_register);
        sendCodeText = (TextView) findViewById(R.id.register_tv_send);
        // The close icon uses the same login_iv_close id as the login screen, which is the id
        // onClick matches.
        closeIcon = (ImageView) findViewById(R.id.login_iv_close);
        protocolLayout = (LinearLayout) findViewById(R.id.register_ll_protocol);
        // The five listeners registered here match the five cases in onClick.
        protocolLayout.setOnClickListener(this);
        sendCodeLayout.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    /**
     * Sends the form through requestWithBody from the base class. Its callbacks run off the UI
     * thread and only store the reply and post code 2 or 3.
     */
    private void register() {
        FormBody body = new FormBody.Builder()
                .add("phone", phoneInput.getText().toString())
                .add("password", passwordInput.getText().toString())
                .add("code", authCodeInput.getText().toString())
                .build();
        requestWithBody(body, "https://api.appservice.example/Register").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cleared so that case 3 shows the generic network error instead of an older
                // server message.
                registerResult = null;
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                registerResult = okhttpUtils.parse(response, LoginRegisterBean.class);
                // Only 20000 counts as success. Any other code leads to the server's message being
                // shown as a toast; no parsed body, to the network error.
                if (registerResult != null && registerResult.code == 20000) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(3);
                }

            }
        });
    }

    private void sendCode() {
        // The phone is encoded with Uri.encode so that characters such as + or & cannot alter the
        // query. This screen sends type=1, while the reset screen sends type=3.
        getRequest("https://api.appservice.example/PhoneCode?phone=" + Uri.encode(phoneInput.getText().toString()) + "&type=1").enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cleared so that case 5 falls back to the network error text.
                codeResult = null;
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                codeResult = okhttpUtils.parse(response, LoginPhoneCodeBean.class);
                // Only 20000 counts as sent and starts the countdown through code 4. Anything else
                // goes to code 5, which shows the server's message or the network error.
                if (codeResult != null && codeResult.code == 20000) {
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(5);
                }
            }
        });
    }
}
