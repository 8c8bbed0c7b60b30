/*
 * Lets the user pick a gender from two rows and save it. The gender field holds the current
 * choice: it is loaded from SpUserAlter at creation, changed by row taps through selectGender, and
 * sent with code "2" on save. On success the same value is written to local storage and the screen
 * closes, so the profile screen's onStart shows the new gender.
 */
package com.ixbeza.yueka.ui.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;
import com.ixbeza.yueka.data.bean.UserAlterBean;
import com.ixbeza.yueka.data.http.post.UserAlter;

public class MeModifysexActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView centerTitle;
    private ImageView titleIcon;
    private TextView titleText;
    private RelativeLayout rightLayout;

    private ImageView manCheck;
    private ImageView womanCheck;
    private RelativeLayout manLayout;
    private RelativeLayout womanLayout;

    private UserAlterBean resultBean;

    private boolean manSelected = false;
    private boolean womanSelected = false;

    // 1 = man, 0 = woman
    private int gender;

    /**
     * Runs on the main thread. Message 1 saves locally and closes, message 2 reports the failure,
     * and the loading indicator is hidden after either.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Stores the field as it is when the message is handled. This is the submitted
                    // value unless a row was tapped while the request was running.
                    SpUserAlter.setGender(getApplicationContext(),gender);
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
        setContentView(R.layout.activity_me_modifysex);

        initViews();
        initPage();
    }

    private void initPage(){
        initLoadProgress();
        loadGender();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_rl_right:
                // Submits whatever the field holds now: the loaded value, or the last row tapped.
                submitGender(gender);
                break;
            case R.id.me_rl_man:
                selectGender(1);
                break;
            case R.id.me_rl_woman:
                selectGender(0);
                break;
        }
    }

    /**
     * Only 0 and 1 change anything; any other value leaves the field and both rows as they were.
     * The chosen row gets a visible check and the base_F0 background; the other row gets a hidden
     * check and white.
     */
    private void selectGender(int sex){
        if(sex==1) {
            gender = 1;
            manCheck.setVisibility(View.VISIBLE);
            womanCheck.setVisibility(View.INVISIBLE);
            manLayout.setBackgroundResource(R.color.base_F0);
            womanLayout.setBackgroundResource(R.color.white);
        }else if(sex==0){
            gender = 0;
            manCheck.setVisibility(View.INVISIBLE);
            womanCheck.setVisibility(View.VISIBLE);
            manLayout.setBackgroundResource(R.color.white);
            womanLayout.setBackgroundResource(R.color.base_F0);
        }
    }

    private void initViews(){
        backIcon = (ImageView)findViewById(R.id.title_iv_back);
        centerTitle = (TextView)findViewById(R.id.title_tv_center);
        titleIcon = (ImageView)findViewById(R.id.title_iv_1);
        titleText = (TextView)findViewById(R.id.title_tv_1);
        rightLayout = (RelativeLayout)findViewById(R.id.title_rl_right);

        manCheck = (ImageView)findViewById(R.id.me_iv_man);
        womanCheck = (ImageView)findViewById(R.id.me_iv_woman);
        manLayout = (RelativeLayout)findViewById(R.id.me_rl_man);
        womanLayout = (RelativeLayout)findViewById(R.id.me_rl_woman);

        bindTitleAndBack(backIcon,centerTitle,"性别");
        titleText.setText("保存");

        rightLayout.setOnClickListener(this);
        manLayout.setOnClickListener(this);
        womanLayout.setOnClickListener(this);
    }

    private void loadGender(){
        // If the stored value is neither 0 nor 1, neither row is marked. gender still keeps that
        // value, so saving without a tap sends it unchanged.
        gender = SpUserAlter.getGender(getApplicationContext());
        if(gender == 0){
            selectGender(0);
        }else if(gender == 1){
            selectGender(1);
        }
    }

    private void submitGender(int gender){
        // The int is sent as text, so 1 becomes "1". The fourth argument is a single space.
        UserAlter.setUserAlter(getApplicationContext(), "2", gender+"", " ", new UserAlter.Listener() {
            @Override
            public void onSuccess(UserAlterBean response) {
                // The field is set before the message is sent, so the handler sees this response.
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
