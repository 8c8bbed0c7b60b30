/*
 * Shows a fixed help page in a WebView below the shared title bar. The base class's
 * bindTitleAndBack sets up the back icon and centre title. The page loads once in onCreate, and
 * onClick has an empty body.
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

public class MeAboutusActivity extends BaseActivity {

    private WebView webView;

    private ImageView backIcon;
    private TextView centerTitle;
    private ImageView titleIcon;
    private TextView titleText;
    private RelativeLayout rightLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_aboutus);

        initViews();
    }

    @Override
    public void onClick(View v) {

    }

    private void initViews(){
        webView = (WebView) findViewById(R.id.me_wv_main);
        // The page starts loading before the title views are bound. It loads again whenever the
        // activity is recreated, because onCreate runs again.
        webView.loadUrl("http://admin.app.example/help/index.html");

        backIcon = (ImageView)findViewById(R.id.title_iv_back);
        centerTitle = (TextView)findViewById(R.id.title_tv_center);
        titleIcon = (ImageView)findViewById(R.id.title_iv_1);
        titleText = (TextView)findViewById(R.id.title_tv_1);
        rightLayout = (RelativeLayout)findViewById(R.id.title_rl_right);

        // Runs after every view is found, since it takes the back icon and centre title fields as
        // arguments.
        bindTitleAndBack(backIcon,centerTitle,"关于我们");
    }
}
