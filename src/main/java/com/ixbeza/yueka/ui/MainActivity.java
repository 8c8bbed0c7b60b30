/*
 * On start, builds the tab bar, shows the map tab, fetches service prices into SpPrice and asks
 * for fine location permission. Tab taps go through showTab, which replaces the single content
 * fragment and recolours the tab labels. The send label opens SendmodePopActivity instead of
 * switching tabs. The price request reports through a Handler, whose handleMessage stores the
 * prices for service ids 1 and 2. Pressing back leaves the whole app through the application
 * object.
 */
package com.ixbeza.yueka.ui;

import android.Manifest;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.SpUtils.SpPrice;
import com.ixbeza.yueka.data.bean.GetServiceBean;
import com.ixbeza.yueka.data.http.get.GetService;
import com.ixbeza.yueka.im.conversation.adapter.ConvFragment;
import com.ixbeza.yueka.selection.Logger;
import com.ixbeza.yueka.selection.PermissionHelper;
import com.ixbeza.yueka.ui.fragment.MainFragment;
import com.ixbeza.yueka.ui.fragment.MeFragment;
import com.ixbeza.yueka.ui.fragment.PhotobuyFragment;
import com.ixbeza.yueka.ui.fragment.PhotodevelopFragment;
import com.ixbeza.yueka.ui.send.SendmodePopActivity;

/**
 * The launcher and home of the tabs. The tab fragments look up their views through the activity,
 * so only one of them is attached at a time: each switch replaces the fragment in one container.
 * onActivityResult is not overridden: MainFragment starts MainAddressActivity with the fragment's
 * own startActivityForResult, so Android hands result 33 straight to that fragment.
 */
public class MainActivity extends BaseActivity {

    /** Tab indices for showTab. */
    public static final int TAB_MAP = 0;
    /**
     * These indices equal the positions of the labels in tabTexts, which the colouring loop in
     * showTab relies on.
     */
    public static final int TAB_PHOTOBUY = 1;
    public static final int TAB_PHOTODEVELOP = 2;
    public static final int TAB_MESSAGE = 3;
    public static final int TAB_ME = 4;

    private TextView[] tabTexts;
    private TextView sendText;
    /**
     * -1 matches no tab, so the first showTab call in onCreate is never skipped.
     */
    private int currentTab = -1;

    private GetServiceBean getServiceBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initViews();
        showTab(TAB_MAP);
        loadPrices();
        requestLocationPermission();
    }

    private void initViews() {
        // The order must follow the TAB_* values, because showTab colours the label at position
        // index.
        tabTexts = new TextView[]{
                (TextView) findViewById(R.id.main_tab_tv_map),
                (TextView) findViewById(R.id.main_tab_tv_photobuy),
                (TextView) findViewById(R.id.main_tab_tv_photodevelop),
                (TextView) findViewById(R.id.main_tab_tv_message),
                (TextView) findViewById(R.id.main_tab_tv_me)};
        sendText = (TextView) findViewById(R.id.main_tab_tv_send);

        for (TextView tabText : tabTexts) {
            tabText.setOnClickListener(this);
        }
        // The send label is not in tabTexts, so it is never coloured and never becomes currentTab.
        sendText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_tv_map:
                showTab(TAB_MAP);
                break;
            case R.id.main_tab_tv_photobuy:
                showTab(TAB_PHOTOBUY);
                break;
            case R.id.main_tab_tv_send:
                openActivity(SendmodePopActivity.class);
                break;
            case R.id.main_tab_tv_photodevelop:
                showTab(TAB_PHOTODEVELOP);
                break;
            case R.id.main_tab_tv_message:
                showTab(TAB_MESSAGE);
                break;
            case R.id.main_tab_tv_me:
                showTab(TAB_ME);
                break;
        }
    }

    /**
     * Shows the tab with the given index (TAB_*). A new fragment is made each time: a re-added
     * MainFragment would keep the map of its old MapView.
     */
    public void showTab(int index) {
        // Tapping the tab already shown does nothing, so its fragment is not rebuilt.
        if (index == currentTab) {
            return;
        }
        Fragment fragment;
        switch (index) {
            case TAB_PHOTOBUY:
                fragment = new PhotobuyFragment();
                break;
            case TAB_PHOTODEVELOP:
                fragment = new PhotodevelopFragment();
                break;
            case TAB_MESSAGE:
                fragment = new ConvFragment();
                break;
            case TAB_ME:
                fragment = new MeFragment();
                break;
            default:
                // Any index outside the known tabs, such as 7, shows the map tab and is reset to
                // TAB_MAP, so currentTab and the colouring stay in range.
                index = TAB_MAP;
                fragment = new MainFragment();
                break;
        }
        // replace removes whatever fragment is in the container before adding the new one, which
        // keeps exactly one tab attached.
        getFragmentManager().beginTransaction().replace(R.id.main_tab_content, fragment).commit();
        currentTab = index;

        for (int i = 0; i < tabTexts.length; i++) {
            // For example, index 2 colours the third label yellow and the other four base_99.
            tabTexts[i].setTextColor(getResources().getColor(i == index ? R.color.yellow : R.color.base_99));
        }
    }

    private void loadPrices() {
        // The listener does not touch the prices itself. onSuccess keeps the bean and sends
        // message 1, and both failure callbacks send message 2.
        GetService.getService(getApplicationContext(), new GetService.Listener() {
            @Override
            public void onSuccess(GetServiceBean bean) {
                // The bean is stored before the message is sent, so handleMessage reads this
                // response.
                getServiceBean = bean;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError() {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onErrorResponse(GetServiceBean bean) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it, which is the main
     * thread during activity construction. So handleMessage runs there, whatever thread the
     * listener is called on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Each level is null-checked. A missing list stores nothing, and the earlier
                    // prices stay as they were.
                    if (getServiceBean != null && getServiceBean.data != null && getServiceBean.data.list != null) {
                        for (GetServiceBean.ServiceListBean service : getServiceBean.data.list) {
                            // Service 1 is the shoot and 2 the record, as in SpSendOrder.
                            if ("1".equals(service.serviceId)) {
                                // Prices are stored as the text received. Until this runs, the
                                // SpPrice getters return "0".
                                SpPrice.setShootPrice(getApplicationContext(), service.servicePrice);
                            } else if ("2".equals(service.serviceId)) {
                                SpPrice.setRecordPrice(getApplicationContext(), service.servicePrice);
                            }
                        }
                    }
                    break;
                case 2:
                    Logger.log("MainActivity: GetService failed, prices not stored");
                    break;
            }
        }
    };

    private void requestLocationPermission() {
        // onGranted is empty, so nothing here waits on the permission result.
        new PermissionHelper(this).checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                    }
                });
    }

    @Override
    protected void back() {
        // Back exits the whole app rather than only finishing this activity.
        getApp().exitApp();
    }
}
