/*
 * Shows the delivery-address management screen, with contact name, phone, area and detail inputs
 * under a shared title bar. onCreate inflates the layout before initViews looks up the views. The
 * title bar's right area is labelled as an add action and leads to AddressAddActivity through
 * onClick.
 */
package com.ixbeza.yueka.ui.photodevelop;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;

/**
 * 收货地址管理
 */
public class AddressManageActivity extends BaseActivity {

    private ImageView titleBackIcon;
    private TextView titleCenterText;
    private ImageView titleIcon;
    private TextView titleActionText;
    private RelativeLayout titleRightLayout;

    private EditText manNameInput;
    private EditText phoneInput;
    private RelativeLayout areaLayout;
    private EditText addressDetailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photodevelop_addressmanage);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Only the right title area is registered with this listener, so its case is the one path
        // here; openActivity from BaseActivity starts the add-address screen.
        switch (v.getId()) {
            case R.id.title_rl_right:
                openActivity(AddressAddActivity.class);
                break;
        }
    }

    /**
     * Looks up the title bar and form views in the inflated layout. setContentView must already
     * have run, or each lookup returns null.
     */
    private void initViews() {
        titleBackIcon = (ImageView) findViewById(R.id.title_iv_back);
        titleCenterText = (TextView) findViewById(R.id.title_tv_center);
        titleIcon = (ImageView) findViewById(R.id.title_iv_1);
        titleActionText = (TextView) findViewById(R.id.title_tv_1);
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_rl_right);

        manNameInput = (EditText) findViewById(R.id.main_et_man);
        phoneInput = (EditText) findViewById(R.id.main_et_phone);
        areaLayout = (RelativeLayout) findViewById(R.id.main_rl_area);
        addressDetailInput = (EditText) findViewById(R.id.main_et_addressdetail);

        titleCenterText.setText("收货地址");
        titleActionText.setText("添加");
        titleRightLayout.setOnClickListener(this);
    }
}
