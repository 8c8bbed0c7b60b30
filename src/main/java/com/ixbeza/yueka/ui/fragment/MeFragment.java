/*
 * Shows the signed-in user's nickname and avatar and routes the avatar, settings, messages and
 * orders entries, sending users who are not logged in to the login screen. Each start reloads the
 * user info over OkHttp; the callback stores the parsed response in a field and posts 1 for
 * success or 2 for failure to handler. The handler then updates the views, logs into chat and
 * caches the profile in SpUserAlter. A stored user id of -1 marks a logged-out user throughout.
 */
package com.ixbeza.yueka.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseFragment;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;
import com.ixbeza.yueka.data.bean.UserInfoBean;
import com.ixbeza.yueka.data.http.okhttpUtils;
import com.ixbeza.yueka.im.ChatLoginHelper;
import com.ixbeza.yueka.ui.MainActivity;
import com.ixbeza.yueka.ui.login.LoginActivity;
import com.ixbeza.yueka.ui.me.MeModifydataActivity;
import com.ixbeza.yueka.ui.me.MeSettingActivity;
import com.ixbeza.yueka.ui.order.MeOrdermyActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MeFragment extends BaseFragment {

    private ImageView backButton;
    private ImageView rightIcon;
    private TextView titleText;
    private TextView rightText;
    private RelativeLayout rightLayout;

    private RoundedImageView avatarView;
    private TextView nameText;
    private RelativeLayout imLayout;//私信
    private RelativeLayout firstLayout;
    private RelativeLayout orderLayout;//我的订单
    private TextView thirdText;
    private RelativeLayout thirdLayout;

    /**
     * Written by the OkHttp callback and read later in handler; it only holds the latest response.
     */
    private UserInfoBean userInfoResponse;
    private UserInfoBean.InfoBean userInfo;

    private int maxValue = 38;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_me, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this tab refreshes the profile.
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        // loadData comes from the base class and runs before the request is sent.
        loadData();
        requestUserInfo();
    }

    private void bindViews() {
        backButton = (ImageView) getActivity().findViewById(R.id.title_iv_back);
        titleText = (TextView) getActivity().findViewById(R.id.title_tv_center);
        rightIcon = (ImageView) getActivity().findViewById(R.id.title_iv_1);
        rightText = (TextView) getActivity().findViewById(R.id.title_tv_1);
        nameText = (TextView) getActivity().findViewById(R.id.me_tv_name);
        rightLayout = (RelativeLayout) getActivity().findViewById(R.id.title_rl_right);
        avatarView = (RoundedImageView) getActivity().findViewById(R.id.me_rv_avator);
        imLayout = (RelativeLayout) getActivity().findViewById(R.id.me_rl_im);
        firstLayout = (RelativeLayout) getActivity().findViewById(R.id.me_rl_1);
        orderLayout = (RelativeLayout) getActivity().findViewById(R.id.me_rl_2);
        thirdLayout = (RelativeLayout) getActivity().findViewById(R.id.me_rl_3);
        thirdText = (TextView) getActivity().findViewById(R.id.me_tv_3);

        avatarView.setOnClickListener(this);
        imLayout.setOnClickListener(this);
        firstLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nameText.setOnClickListener(this);
        // Shows the default avatar until a profile arrives.
        Picasso.with(getActivity()).load(R.mipmap.man).into(avatarView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_rl_right://点击设置
                // Each guarded entry opens login instead of its target while the stored user id is
                // -1.
                if (SpUserAlter.getUserId(getActivity()) == -1) {//未登陆
                    openActivity(LoginActivity.class);
                } else {
                    openActivity(MeSettingActivity.class);
                }
                break;
            case R.id.me_rv_avator://点击用户头像
                if (SpUserAlter.getUserId(getActivity()) == -1) {//未登陆
                    openActivity(LoginActivity.class);
                } else {
                    openActivity(MeModifydataActivity.class);
                }
                break;

            // Logged-in users are switched to the message tab of the hosting MainActivity instead
            // of starting a new screen.
            case R.id.me_rl_im://私信
                if (SpUserAlter.getUserId(getActivity()) == -1) {//未登陆
                    openActivity(LoginActivity.class);
                } else {
                    ((MainActivity) getActivity()).showTab(MainActivity.TAB_MESSAGE);
                }
                break;
            case R.id.me_rl_2://我的订单
                if (SpUserAlter.getUserId(getActivity()) == -1) {//未登陆
                    openActivity(LoginActivity.class);
                } else {
                    openActivity(MeOrdermyActivity.class);
                }
                break;
        }
    }


    /**
     * 获取用户信息
     */
    private void requestUserInfo() {
        // The stored user id is sent as text, -1 included when logged out.
        requestWithUser("https://api.photoapp.example/UserInfo", "" + SpUserAlter.getUserId(getActivity())).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs these callbacks off the main thread, so all view work is posted to
                // handler.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                userInfoResponse = okhttpUtils.parse(response, UserInfoBean.class);
                // Only a parsed body whose code is 20000 counts as success; anything else,
                // including a null parse result, posts 2.
                if (userInfoResponse != null && userInfoResponse.code == 20000) {//获取数据成功
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) return;//已切换到其他标签
            switch (msg.what) {
                case 1:
                    // A null response ends case 1 early; setLoadingVisible(false) still runs after
                    // the switch.
                    if (userInfoResponse == null) break;

                    userInfo = userInfoResponse.data;
                    if (userInfo != null) {
                        nameText.setText(userInfo.nickName);

                        //登录环信
                        String chatId = "51yk_" + userInfo.userId;
                        // The chat account id is the user id with the "51yk_" prefix, e.g. user 42
                        // becomes 51yk_42, logged in with the password and profile from the same
                        // response.
                        ChatLoginHelper.login(chatId, userInfo.hxPwd, userInfo.nickName, userInfo.avatar);

                        // Any load error shows the default avatar; an empty or null avatar then
                        // replaces this request with the default image straight away.
                        Picasso.with(getActivity()).load(userInfo.avatar + "?imageView2/2/w/270").error(R.mipmap.man).into(avatarView);


                        if (userInfo.avatar == null || userInfo.avatar.equals("")) {
                            Picasso.with(getActivity()).load(R.mipmap.man).into(avatarView);
                        }

                        // Writes the profile fields to SpUserAlter, overwriting values saved from
                        // any earlier response.
                        SpUserAlter.setAvatar(getActivity(), userInfo.avatar);
                        SpUserAlter.setNickname(getActivity(), userInfo.nickName);
                        SpUserAlter.setGender(getActivity(), userInfo.sex);
                        SpUserAlter.setPhone(getActivity(), userInfo.phone);
                    }
                    break;

                case 2:

                    // A failure while logged in keeps the name and avatar already shown; only a
                    // logged-out user gets the login prompt and the default avatar.
                    if (SpUserAlter.getUserId(getActivity()) == -1) {
                        nameText.setText(R.string.login_now);
                        Picasso.with(getActivity()).load(R.mipmap.man).into(avatarView);
                    }

                    break;
            }
            // Runs for both message codes.
            setLoadingVisible(false);
        }
    };

}
