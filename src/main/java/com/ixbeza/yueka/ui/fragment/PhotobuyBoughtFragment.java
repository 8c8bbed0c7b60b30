/*
 * Shows the user's paid photo-album orders as a list of rows. On each start the fragment requests
 * the albums, and the network callback stores the response in a field and posts a message code to
 * the handler. The handler then either rebuilds the rows in the container or shows the empty view,
 * and it always turns the loading indicator off unless the activity is already gone. Tapping a row
 * opens the order's detail screen with its order id.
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
import com.ixbeza.yueka.data.bean.PayAlbumBean;
import com.ixbeza.yueka.data.http.get.PayAlbum;
import com.ixbeza.yueka.ui.photobuy.PhotoboughtActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 给用户看的全部已下单
 * alladdbought
 */
public class PhotobuyBoughtFragment extends BaseFragment {
    /**
     * Holds the last response from the album request. The listener callbacks write it and
     * handleMessage reads it later. onError writes nothing, so after a plain failure the previous
     * value stays in place.
     */
    private PayAlbumBean payAlbumBean;
    /**
     * Both fields are derived from payAlbumBean in handleMessage each time message 3 arrives. When
     * data is non-null its list must be non-null too, because its size is read directly.
     */
    private PayAlbumBean.AlbumBean albumBean;
    private List<PayAlbumBean.BumBean> albumList;
    private LinearLayout allBoughtContainer;
    private RelativeLayout emptyBoughtView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photobuy_bought, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so coming back to the page fetches the list again and rebuilds
        // the rows.
        loadPayAlbum();
    }

    /**
     * Both views are looked up through the activity rather than the fragment's own view, so these
     * ids must be unique across the activity's whole view tree.
     */
    private void initViews() {
        allBoughtContainer = (LinearLayout) getActivity().findViewById(R.id.photo_ll_alladdbought);
        emptyBoughtView = (RelativeLayout) getActivity().findViewById(R.id.nophoto_rl_hought);
    }

    /**
     * Nothing in this page registers the fragment as a click listener, so this has nothing to
     * handle; each row gets its own listener in addAlbumItem.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 请求网路数据
     */
    public void loadPayAlbum() {
        // Each callback only stores the result and posts a code: 3 for success, and 4 for an error
        // body or a failed request. All view work then runs in handleMessage, on the thread whose
        // looper the handler was built with.
        PayAlbum.payAlbum(getActivity(), new PayAlbum.Listener() {
            @Override
            public void onSuccess(PayAlbumBean response) {
                payAlbumBean = response;
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onErrorResponse(PayAlbumBean response) {
                payAlbumBean = response;
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError() {
                handler.sendEmptyMessage(4);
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
                case 3://有数据时
                    // Example: on success with a null data field, the empty view is shown. With
                    // data holding a list of two albums, the empty view is hidden, the container
                    // is cleared, and two rows are added with ids 0 and 1.
                    if (payAlbumBean != null) {
                        albumBean = payAlbumBean.data;
                        if (albumBean != null) {
                            emptyBoughtView.setVisibility(View.GONE);
                            albumList = albumBean.list;
                            // Clearing first keeps a repeated onStart from stacking a second copy
                            // of every row.
                            allBoughtContainer.removeAllViews();//移除所有控件
                            int len = albumList.size();
//                            设置每个view
                            for (int i = 0; i < len; i++) {
                                addAlbumItem(i, albumList);
                            }

                        } else {//没有数据时
                            emptyBoughtView.setVisibility(View.VISIBLE);
                        }
                    } else {//没有数据时
                        emptyBoughtView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4://权限或网络错误
                    emptyBoughtView.setVisibility(View.VISIBLE);//显示sorry界面
                    break;
            }
            // This runs after either code, and after any other code the switch ignores. It does
            // not run after the early return for a detached fragment.
            setLoadingVisible(false);
        }
    };

    //    给线性布局添加子布局
    private void addAlbumItem(int itemId, final List<PayAlbumBean.BumBean> albumList) {
        // itemId is both the index into the list and the id given to the row view, so ids restart
        // at 0 on every rebuild.
        final PayAlbumBean.BumBean bumBean = albumList.get(itemId);
//        view的获取
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // The row is inflated without a parent and then appended to the container, so rows appear
        // in list order.
        final View itemView = layoutInflater.inflate(R.layout.item_photobuy_toadd, null);
        itemView.setId(itemId);//像标签一样，存个自己的数据进去，取的时候按getId取
        allBoughtContainer.addView(itemView);
//获取控件
        TextView item_tv_address = (TextView) itemView.findViewById(R.id.item_tv_address);
        TextView item_tv_date = (TextView) itemView.findViewById(R.id.item_tv_date);
        RoundedImageView item_riv_avatar = (RoundedImageView) itemView.findViewById(R.id.item_riv_avatar);
        TextView item_tv_nickname = (TextView) itemView.findViewById(R.id.item_tv_nickname);
        ImageView item_iv_photo1 = (ImageView) itemView.findViewById(R.id.item_iv_photo1);
        ImageView item_iv_photo2 = (ImageView) itemView.findViewById(R.id.item_iv_photo2);
        ImageView item_iv_photo3 = (ImageView) itemView.findViewById(R.id.item_iv_photo3);
//设置控件里的数据
        item_tv_address.setText(bumBean.address);
        item_tv_date.setText(bumBean.payTime);
        //        设置头像
        Picasso.with(getActivity()).load(bumBean.cameramanAvatar + "?imageView2/2/w/128")
                .placeholder(R.mipmap.man)
                .into(item_riv_avatar);
//        设置昵称
        item_tv_nickname.setText(bumBean.cameramanNickname);
//设置照片
        if (bumBean.photoData.size() == 1) {
            Picasso.with(getActivity()).load(bumBean.photoData.get(0).url_thumb)
                    .placeholder(R.mipmap.default03)
                    .into(item_iv_photo1);
        } else if (bumBean.photoData.size() == 2) {
            Picasso.with(getActivity()).load(bumBean.photoData.get(0).url_thumb)
                    .placeholder(R.mipmap.default03)
                    .into(item_iv_photo1);
            Picasso.with(getActivity()).load(bumBean.photoData.get(1).url_thumb)
                    .placeholder(R.mipmap.default03)
                    .into(item_iv_photo2);
        } else if (bumBean.photoData.size() >= 3) {
            Picasso.with(getActivity()).load(bumBean.photoData.get(0).url_thumb)
                    .placeholder(R.mipmap.default03)
                    .into(item_iv_photo1);
            Picasso.with(getActivity()).load(bumBean.photoData.get(1).url_thumb)
                    .placeholder(R.mipmap.default03)
                    .into(item_iv_photo2);
            Picasso.with(getActivity()).load(bumBean.photoData.get(2).url_thumb)
                    .placeholder(R.mipmap.default03)
                    .into(item_iv_photo3);
        }
        //ItemView点击监听
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                //跳转到PhotoboughtActivity
                Intent intent = new Intent(getActivity(), PhotoboughtActivity.class);
                // Concatenating with an empty string turns the order id into a String extra,
                // whatever its declared type, so the receiving screen must read it as a string.
                intent.putExtra("orderId", bumBean.orderId + "");
                startActivity(intent);
            }
        });
    }
}
