/*
 * Entry page for photo printing: it finds the title-bar views and three entry rows in the
 * activity's view tree and makes the fragment the click listener for all three rows. The pictures
 * row opens the album screen and the order row opens address management. The shopping row is
 * registered too, but onClick has no case for it, so taps on it fall through to default and do
 * nothing.
 */
package com.ixbeza.yueka.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseFragment;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.ui.photodevelop.AddressManageActivity;
import com.ixbeza.yueka.ui.photodevelop.PhotosActivity;

public class PhotodevelopFragment extends BaseFragment {
    private ImageView backIcon;
    private TextView centerTitle;
    private ImageView rightIcon;
    private TextView rightTitle;
    private RelativeLayout rightContainer;
    private RelativeLayout picturesEntry;
    private RelativeLayout shoppingEntry;
    private RelativeLayout orderEntry;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_photodevelop, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookups go through the activity's view tree, so they must wait until the fragment's
        // layout is attached, which is why they run here and not in onCreateView.
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by the tapped view's id. Only the picture and order rows have cases,
        // so the shopping row's taps reach default.
        switch (v.getId()) {

//          我的相册
            case R.id.main_rl_picture:
//                跳转到PhotosActivity
                openActivity(PhotosActivity.class);
                break;
//            地址管理
            case R.id.main_rl_order:
//                跳转到 AddressManageActivity
                openActivity(AddressManageActivity.class);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        backIcon = (ImageView) getActivity().findViewById(R.id.title_iv_back);
        centerTitle = (TextView) getActivity().findViewById(R.id.title_tv_center);
        rightIcon = (ImageView) getActivity().findViewById(R.id.title_iv_1);
        rightTitle = (TextView) getActivity().findViewById(R.id.title_tv_1);
        rightContainer = (RelativeLayout) getActivity().findViewById(R.id.title_rl_right);

        picturesEntry = (RelativeLayout) getActivity().findViewById(R.id.main_rl_picture);
        shoppingEntry = (RelativeLayout) getActivity().findViewById(R.id.main_rl_shopping);
        orderEntry = (RelativeLayout) getActivity().findViewById(R.id.main_rl_order);

        // All three rows share this fragment as their listener, so any row added here also needs a
        // matching case in onClick to do anything.
        picturesEntry.setOnClickListener(this);
        orderEntry.setOnClickListener(this);
        shoppingEntry.setOnClickListener(this);
    }
}
