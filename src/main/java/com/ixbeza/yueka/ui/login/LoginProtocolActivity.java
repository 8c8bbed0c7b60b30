/*
 * Shows the user agreement page in a WebView hosted in the about-us layout. The title bar's back
 * button and title are wired through bindTitleAndBack from the base class. onClick does nothing.
 */
package com.ixbeza.yueka.ui.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;

public class LoginProtocolActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView centerTitle;
    private ImageView titleIcon;
    private TextView titleText;
    private RelativeLayout rightLayout;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_aboutus);
        initViews();
    }

    private void  initViews(){

        webView = (WebView) findViewById(R.id.me_wv_main);
        // The page starts loading as soon as the WebView is found, before the title bar views are
        // set up.
        webView.loadUrl("http://admin.appservice.example/home/agreement.html");
        backIcon = (ImageView) findViewById(R.id.title_iv_back);
        centerTitle = (TextView) findViewById(R.id.title_tv_center);
        titleIcon = (ImageView) findViewById(R.id.title_iv_1);
        titleText = (TextView) findViewById(R.id.title_tv_1);
        rightLayout = (RelativeLayout) findViewById(R.id.title_rl_right);
        bindTitleAndBack(backIcon, centerTitle, "用户协议");
    }

    @Override
    public void onClick(View v) {

    }
}
