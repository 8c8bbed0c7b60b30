/*
 * Shows a cameraman's photo works. onCreate binds the views and then reads the extras that
 * CameramanDetailActivity sends, setting the title and address texts and loading into the WebView
 * a works page built from the cameraman id. The order matters, since initIntentData writes into
 * views that initViews looks up.
 */
package com.ixbeza.yueka.ui.send;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.selection.Logger;

/**
 * 摄影师拍照作品
 */
public class CameramanPhotosActivity extends BaseActivity {

    private ImageView titleBackIcon;
    private TextView titleCenterText;
    private ImageView titleIcon;
    private TextView titleActionText;
    private RelativeLayout titleRightLayout;

    private TextView titleText;
    private TextView addressText;

    private RecyclerView photoList;

    private String title;
    private String cameramanId;
    private String address;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameraman_photos);
        initViews();
        initIntentData();
    }

    private void initIntentData() {

        if (getIntent().hasExtra("datas")) {
        }

        // Each extra is optional: a missing one leaves its view with the layout's text, and
        // without a cameramanId the WebView loads nothing.
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
            titleText.setText(title);
        }

        if (getIntent().hasExtra("cameramanId")) {
            cameramanId = getIntent().getStringExtra("cameramanId");
            // The page address is logged and then loaded with the id appended as a query value, so
            // the id given by the caller decides which works are shown.
            Logger.log("url  http://www.studio.example/Cameraman/getCameramanWorks?cameramanId=" + cameramanId);
            webView.loadUrl("http://www.studio.example/Cameraman/getCameramanWorks?cameramanId=" + cameramanId);
        }

        if (getIntent().hasExtra("address")) {
            address = getIntent().getStringExtra("address");
            addressText.setText(address);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Binds the title bar, the title and address texts and the WebView, then sets the screen title
     * with a back action through bindTitleAndBack.
     */
    private void initViews() {
        titleBackIcon = (ImageView) findViewById(R.id.title_iv_back);
        titleCenterText = (TextView) findViewById(R.id.title_tv_center);
        titleIcon = (ImageView) findViewById(R.id.title_iv_1);
        titleActionText = (TextView) findViewById(R.id.title_tv_1);
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_rl_right);

        titleText = (TextView) findViewById(R.id.me_tv_title);
        addressText = (TextView) findViewById(R.id.me_tv_address);

        photoList = (RecyclerView) findViewById(R.id.me_rv_photos);
        webView = (WebView) findViewById(R.id.me_wv_main);

        bindTitleAndBack(titleBackIcon, titleCenterText, "拍照作品");
    }
}
