/*
 * Shows the add-address screen. onCreate inflates its layout and then calls initViews, which must
 * run after setContentView because every findViewById lookup searches that inflated layout.
 */
package com.ixbeza.yueka.ui.photodevelop;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;

/**
 * 添加新地址
 */
public class AddressAddActivity extends BaseActivity {

    private ImageView titleBackIcon;
    private TextView titleCenterText;
    private ImageView titleIcon;
    private TextView titleActionText;
    private RelativeLayout titleRightLayout;

    private RecyclerView addressList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photodevelop_addressadd);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Binds the shared title bar views and the address RecyclerView, then labels the centre title
     * and the right action text. The right title area gets this activity as its listener, so its
     * taps arrive in onClick.
     */
    private void initViews() {
        titleBackIcon = (ImageView) findViewById(R.id.title_iv_back);
        titleCenterText = (TextView) findViewById(R.id.title_tv_center);
        titleIcon = (ImageView) findViewById(R.id.title_iv_1);
        titleActionText = (TextView) findViewById(R.id.title_tv_1);
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_rl_right);

        addressList = (RecyclerView) findViewById(R.id.photo_rv_address);

        titleCenterText.setText("添加新地址");
        titleActionText.setText("保存");
        titleRightLayout.setOnClickListener(this);
    }
}
