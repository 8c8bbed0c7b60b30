/*
 * Shows the photos screen of the photo-developing flow, with only the shared title bar wired.
 * onCreate inflates the layout and initViews then binds the title views.
 */
package com.ixbeza.yueka.ui.photodevelop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;

public class PhotosActivity extends BaseActivity {

    private ImageView titleBackIcon;
    private TextView titleCenterText;
    private ImageView titleIcon;
    private TextView titleActionText;
    private RelativeLayout titleRightLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photodevelop_photos);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * The lookups depend on setContentView having run first. No listeners or texts are set here,
     * so the title bar keeps whatever the layout defines.
     */
    private void initViews() {
        titleBackIcon = (ImageView) findViewById(R.id.title_iv_back);
        titleCenterText = (TextView) findViewById(R.id.title_tv_center);
        titleIcon = (ImageView) findViewById(R.id.title_iv_1);
        titleActionText = (TextView) findViewById(R.id.title_tv_1);
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_rl_right);
    }
}
