/*
 * Lays out a bind-phone form with phone and code inputs and a send-code control, and binds the
 * title bar's back icon and centre title through the base class. At creation the activity only
 * looks up views and sets the title. onClick has an empty body, so this class acts on no tap.
 */
package com.ixbeza.yueka.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;

public class MeBindPhoneActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView centerTitle;
    private ImageView titleIcon;
    private TextView titleText;
    private RelativeLayout rightLayout;

    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeText;
    private RelativeLayout sendCodeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_bindphone);

        initViews();
    }

    @Override
    public void onClick(View v) {

    }

    private void initViews(){
        backIcon = (ImageView)findViewById(R.id.title_iv_back);
        centerTitle = (TextView)findViewById(R.id.title_tv_center);
        titleIcon = (ImageView)findViewById(R.id.title_iv_1);
        titleText = (TextView)findViewById(R.id.title_tv_1);
        rightLayout = (RelativeLayout)findViewById(R.id.title_rl_right);

        phoneInput = (EditText)findViewById(R.id.me_et_phone);
        codeInput = (EditText)findViewById(R.id.me_et_code);
        // These two ids carry a repassword prefix, so the bind-phone layout has to define them
        // under those names, or findViewById returns null here.
        sendCodeText = (TextView)findViewById(R.id.repassword_tv_send);
        sendCodeLayout = (RelativeLayout)findViewById(R.id.repassword_rl_send);

        // Runs after the lookups because it receives the back icon and centre title fields.
        bindTitleAndBack(backIcon,centerTitle,"绑定手机");
    }
}
