/*
 * Shows the user's unpaid photo albums as a list of rows. On each start the fragment requests the
 * albums, and the network callback stores the response in a field and posts code 1 or 2 to the
 * handler. The handler either rebuilds the rows in the container or shows the empty view, then
 * turns the loading indicator off. Tapping a row opens the payment screen for that album's order
 * id.
 */
package com.ixbeza.yueka.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseFragment;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.bean.NotPayAlbumBean;
import com.ixbeza.yueka.data.http.get.NotPayAlbum;
import com.ixbeza.yueka.ui.photobuy.PhototobuyActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 给自己看的全部待支付
 * alladdtobuy
 */
public class PhotobuyTobuyFragment extends BaseFragment {
    /**
     * Holds the last response from the request. onSuccess and onErrorResponse overwrite it, while
     * onError leaves the earlier value untouched. The handler reads it on a later message.
     */
    private NotPayAlbumBean notPayAlbumBean;
    /**
     * Both fields are refreshed from notPayAlbumBean whenever message 1 is handled. A non-null
     * data field is expected to carry a non-null list, since its size is read without a check.
     */
    private NotPayAlbumBean.PayAlbumBean albumData;
    private List<NotPayAlbumBean.AlbumBean> list;
    private LinearLayout allTobuyContainer;//父布局
    private RelativeLayout emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photobuy_tobuy, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Triggered on every start, so each time the page becomes visible again the list is
        // fetched and rebuilt.
        loadNotPayAlbum();
    }

    private void initViews() {
        // The lookups search the activity's view tree, which only finds these views once the
        // fragment's layout is attached. That is why this runs from onActivityCreated and not
        // earlier.
        allTobuyContainer = (LinearLayout) getActivity().findViewById(R.id.photo_ll_alladdtobuy);
        emptyView = (RelativeLayout) getActivity().findViewById(R.id.nophoto_rl_tobuy);
    }

    /**
     * No view here is given this fragment as its listener, so this stays empty; rows handle their
     * own taps.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 请求网路数据
     */
    public void loadNotPayAlbum() {
        // Code 1 means data arrived, and code 2 covers both an error body and a failed request.
        // Posting the code to the handler moves the view updates onto the handler's looper thread,
        // whatever thread the callback ran on.
        NotPayAlbum.getNotPayAlbum(getActivity(), new NotPayAlbum.Listener() {
            @Override
            public void onSuccess(NotPayAlbumBean notPayAlbumBean) {
                PhotobuyTobuyFragment.this.notPayAlbumBean = notPayAlbumBean;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onErrorResponse(NotPayAlbumBean notPayAlbumBean) {
                PhotobuyTobuyFragment.this.notPayAlbumBean = notPayAlbumBean;
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onError() {
                handler.sendEmptyMessage(2);
            }
        });
    }

    //    获取网络数据，接收数据handler处理
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) return;//已切换到其他标签
            switch (msg.what) {
                case 1://有数据时
                    // Example: if data holds three albums, the empty view is hidden, old rows are
                    // removed, and rows 0, 1 and 2 are added in list order. A null response or
                    // null data shows the empty view instead.
                    if (notPayAlbumBean != null) {
                        albumData = notPayAlbumBean.data;
                        if (albumData != null) {
                            list = albumData.list;
                            emptyView.setVisibility(View.GONE);
                            // Without this clear, each restart would append a second set of rows
                            // under the first.
                            allTobuyContainer.removeAllViews();//移除所有控件
                            int len = list.size();
                            for (int i = 0; i < len; i++) {
                                addAlbumItem(i, list.get(i));
                            }

                        } else {//没有数据时
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {//没有数据时
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2://权限或网络错误
                    emptyView.setVisibility(View.VISIBLE);//显示sorry界面
                    break;
            }
            // This is reached for both codes and for any other code, but not when the fragment has
            // lost its activity.
            setLoadingVisible(false);
        }
    };

    //    给线性布局添加子布局
    private void addAlbumItem(int itemId, final NotPayAlbumBean.AlbumBean albumBean) {

//        view的获取
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // The row is inflated without a parent and appended at once, and its id is set to its
        // position in the list.
        View itemView = layoutInflater.inflate(R.layout.item_photobuy_toadd, null);
        itemView.setId(itemId);//像标签一样，存个自己的数据进去，取的时候按getId取
        allTobuyContainer.addView(itemView);
//获取控件
        TextView item_tv_address = (TextView) itemView.findViewById(R.id.item_tv_address);
        TextView item_tv_date = (TextView) itemView.findViewById(R.id.item_tv_date);
        RoundedImageView item_riv_avatar = (RoundedImageView) itemView.findViewById(R.id.item_riv_avatar);
        TextView item_tv_nickname = (TextView) itemView.findViewById(R.id.item_tv_nickname);
        ImageView item_iv_photo1 = (ImageView) itemView.findViewById(R.id.item_iv_photo1);
        ImageView item_iv_photo2 = (ImageView) itemView.findViewById(R.id.item_iv_photo2);
        ImageView item_iv_photo3 = (ImageView) itemView.findViewById(R.id.item_iv_photo3);
//设置控件里的数据
        item_tv_address.setText(albumBean.address);
        item_tv_date.setText(albumBean.payTime);
        //        设置头像
        Picasso.with(getActivity()).load(albumBean.cameramanAvatar + "?imageView2/2/w/128")
                .placeholder(R.mipmap.man)
                .into(item_riv_avatar);
//        设置昵称
        item_tv_nickname.setText(albumBean.cameramanNickname);
//设置照片
        if (albumBean.photoData.size() == 1) {
            Picasso.with(getActivity()).load(albumBean.photoData.get(0).url_thumb)
                    .placeholder(R.mipmap.default03)
                    .into(item_iv_photo1);
        } else if (albumBean.photoData.size() == 2) {
            Picasso.with(getActivity()).load(albumBean.photoData.get(0).url_thumb)
                    .placeholder(R.mipmap.default03)
                    .into(item_iv_photo1);
            Picasso.with(getActivity()).load(albumBean.photoData.get(1).url_thumb)
                    .placeholder(R.mipmap.default03)
                    .into(item_iv_photo2);
        } else if (albumBean.photoData.size() >= 3) {
            Picasso.with(getActivity()).load(albumBean.photoData.get(0).url_thumb)
                    .placeholder(R.mipmap.default03)
                    .into(item_iv_photo1);
            Picasso.with(getActivity()).load(albumBean.photoData.get(1).url_thumb)
                    .placeholder(R.mipmap.default03)
                    .into(item_iv_photo2);
            Picasso.with(getActivity()).load(albumBean.photoData.get(2).url_thumb)
                    .placeholder(R.mipmap.default03)
                    .into(item_iv_photo3);
        }

        //ItemView点击监听
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                //跳转到PhototobuyActivity
                Intent intent = new Intent(getActivity(), PhototobuyActivity.class);
                // The order id is turned into a String by concatenation, so PhototobuyActivity has
                // to read the "orderId" extra as a string.
                intent.putExtra("orderId", albumBean.orderId + "");
                startActivity(intent);
            }

        });
    }

}
