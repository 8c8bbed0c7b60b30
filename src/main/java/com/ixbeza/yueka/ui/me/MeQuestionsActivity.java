/*
 * Shows the common-questions page in a WebView. It reuses the about-us layout and binds the shared
 * title bar through bindTitleAndBack. The page loads once per creation, and onClick has an empty
 * body.
 */
package com.ixbeza.yueka.ui.me;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;

/**
 * 类名：<MeQuestionsActivity>
 * <常见问题界面>
 */
public class MeQuestionsActivity extends BaseActivity {

    private WebView webView;

    private ImageView backIcon;
    private TextView centerTitle;
    private ImageView titleIcon;
    private TextView titleText;
    private RelativeLayout rightLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the about-us layout, so the WebView and title-bar ids must stay in that layout
        // for both screens.
        setContentView(R.layout.activity_me_aboutus);

        initViews();
    }

    @Override
    public void onClick(View v) {

    }

    private void initViews(){
        webView = (WebView) findViewById(R.id.me_wv_main);
        // Loads a different fixed page from the about screen. Loading starts before the title is
        // bound and happens again whenever the activity is recreated.
        webView.loadUrl("http://admin.app.example/help/problem.html");

        backIcon = (ImageView)findViewById(R.id.title_iv_back);
        centerTitle = (TextView)findViewById(R.id.title_tv_center);
        titleIcon = (ImageView)findViewById(R.id.title_iv_1);
        titleText = (TextView)findViewById(R.id.title_tv_1);
        rightLayout = (RelativeLayout)findViewById(R.id.title_rl_right);

        bindTitleAndBack(backIcon,centerTitle,"常见问题");
    }
}
