/*
 * Hosts two child pages, unpaid albums and paid orders, inside the content frame and switches
 * between them from two tab headers. The child fragment manager keeps the pages under the tags
 * "tobuy" and "bought". Each tab selection hides the existing pages and puts a fresh instance of
 * the chosen one in place, and only the chosen tab's icon is made visible.
 */
package com.ixbeza.yueka.ui.fragment;

import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixbeza.yueka.BaseFragment;
import com.ixbeza.yueka.R;

public class PhotobuyFragment extends BaseFragment {
    private ImageView tobuyIcon, boughtIcon;
    private RelativeLayout tobuyTab, boughtTab;
    private PhotobuyTobuyFragment tobuyFragment;//给用户看的去支付页面
    private PhotobuyBoughtFragment boughtFragment;//已下单页面
    private FrameLayout contentLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_photobuy, container, false);
    }

    /**
     * getChildFragmentManager on platform fragments needs API level 17, which this annotation
     * declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // When the activity is made again, the child manager has restored the pages: find them,
        // so selectTab hides or replaces them instead of adding a second page over them.
        tobuyFragment = (PhotobuyTobuyFragment) getChildFragmentManager().findFragmentByTag("tobuy");
        boughtFragment = (PhotobuyBoughtFragment) getChildFragmentManager().findFragmentByTag("bought");
        // The unpaid tab is opened on every activity creation, including after a restore.
        selectTab(0);
    }

    private void initViews() {
        tobuyIcon = (ImageView) getActivity().findViewById(R.id.photo_iv_tobuy);
        tobuyTab = (RelativeLayout) getActivity().findViewById(R.id.photo_rl_tobug);

        boughtIcon = (ImageView) getActivity().findViewById(R.id.photo_iv_bought);
        boughtTab = (RelativeLayout) getActivity().findViewById(R.id.photo_rl_bought);
        contentLayout = (FrameLayout) getActivity().findViewById(R.id.content);

        // The fragment itself is the listener, and onClick routes the tap by the clicked view's
        // id.
        tobuyTab.setOnClickListener(this);
        boughtTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The unpaid header maps to position 0 and the paid header to position 1; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.photo_rl_tobug:
                selectTab(0);
                break;
            case R.id.photo_rl_bought:
                selectTab(1);
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void selectTab(int position) {
        // The order matters: both icons are cleared and both pages hidden before the chosen tab's
        // icon and page are set, so only one tab ever appears selected.
        resetTabIcons();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        hideFragments(ft);
        switch (position) {
            case 0://待支付
                tobuyIcon.setVisibility(View.VISIBLE);
                if (tobuyFragment == null) {
                    tobuyFragment = new PhotobuyTobuyFragment();
                    ft.add(R.id.content, tobuyFragment, "tobuy");
                } else {
                    // A page that already exists is not just shown again. It is removed and
                    // replaced by a new instance under the same tag, so every tap rebuilds the
                    // page and its onStart fetches the list again. The other page stays hidden,
                    // not removed.
                    ft.remove(tobuyFragment);
                    tobuyFragment = new PhotobuyTobuyFragment();
                    ft.add(R.id.content, tobuyFragment, "tobuy");
                }
                break;
            case 1://已下单
                boughtIcon.setVisibility(View.VISIBLE);
                if (boughtFragment == null) {
                    boughtFragment = new PhotobuyBoughtFragment();
                    ft.add(R.id.content, boughtFragment, "bought");
                } else {
                    ft.remove(boughtFragment);
                    boughtFragment = new PhotobuyBoughtFragment();
                    ft.add(R.id.content, boughtFragment, "bought");
                }
                break;
            default:
                break;
        }
        // commit schedules the transaction instead of applying it at once, so the new page appears
        // on a later pass of the main thread.
        ft.commit();
    }

    //隐藏所有子页面
    private void hideFragments(FragmentTransaction ft) {
        // Either page can still be null here, before its tab has been selected for the first time.
        if (tobuyFragment != null) {
            ft.hide(tobuyFragment);
        }
        if (boughtFragment != null) {
            ft.hide(boughtFragment);
        }
    }

    //重置所有标签图标的选中状态
    private void resetTabIcons() {
        // INVISIBLE keeps the icons' space in the layout, so the tab headers do not shift when the
        // selection changes.
        boughtIcon.setVisibility(View.INVISIBLE);
        tobuyIcon.setVisibility(View.INVISIBLE);
    }

}
