/*
 * Loads the user's unpaid albums and shows the one whose order id matches the incoming order as a
 * three-column photo grid, where the user picks photos to buy. Picks are kept as photo-id strings
 * in the static ListHolder.itemList, which the checkout screen also reads. A title button toggles
 * select-all, and a counter shows how many photos are picked. Confirming copies the picked photos'
 * URLs and thumbnails into ListHolder and opens PhotobuyOrderActivity. The page closes on back, or
 * when that screen broadcasts the finish action after a successful payment.
 */
package com.ixbeza.yueka.ui.photobuy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.selection.ListHolder;
import com.ixbeza.yueka.data.bean.NotPayAlbumBean;
import com.ixbeza.yueka.data.http.get.NotPayAlbum;
import com.ixbeza.yueka.ui.adapter.PhotoTobuyAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PhototobuyActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleText;
    private ImageView titleIcon;
    private TextView titleRightText;
    private RelativeLayout titleRightLayout;

    private TextView dateText;
    private TextView addressText;
    private RoundedImageView avatarImage;
    private TextView nicknameText;
    private TextView selectedCountText;
    private RelativeLayout confirmLayout;
    private RecyclerView photoRecycler;
    private PhotoTobuyAdapter photoAdapter;

    /**
     * Used when the intent carries no orderId extra. It is compared as a string with each album's
     * order id.
     */
    private String orderId = "4";

    private NotPayAlbumBean notPayResult;

    private NotPayAlbumBean.PayAlbumBean payAlbumData;
    private List<NotPayAlbumBean.AlbumBean> albums;
    private List<NotPayAlbumBean.BumBean> photos;

    /**
     * The album that matches orderId, set by message 7. Confirming reads its cameraman fields and
     * photo data.
     */
    private NotPayAlbumBean.AlbumBean selectedAlbum;

    private boolean flag = false;
    /**
     * True after select-all, so the next title tap clears everything instead.
     */
    private boolean allSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobuy_tobuy);
        initViews();
        readIntentExtras();
        loadAlbums();
        registerFinishReceiver();
    }

    @Override
    protected void onStart() {
        // Re-syncs the grid and counter every time the page comes back, because the checkout
        // screen replaces the shared lists when it is left by back.
        super.onStart();
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
        updateSelectedCount(ListHolder.itemList.size());
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
        }
    }

    private void loadAlbums() {
        fetchNotPayAlbums();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leaving drops the shared selection so a later visit starts with nothing picked.
            clearSelection();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_back:
                clearSelection();
                finish();
                break;


            case R.id.title_tv_1:
                // This is a toggle. Clearing replaces itemList with a new empty list. Selecting
                // all replaces it with every photo id of the shown album, so earlier single picks
                // are not counted twice.
                if (allSelected) {
                    allSelected = false;
                    ListHolder.itemList = new ArrayList<String>();
                } else {
                    // Nothing has loaded yet, so there is nothing to select.
                    if (photos == null) {
                        return;
                    }
                    allSelected = true;
                    ListHolder.itemList = new ArrayList<String>();
                    for (int i = 0; i < photos.size(); i++) {
                        ListHolder.itemList.add(photos.get(i).photoId + "");
                    }
                }
                photoAdapter.notifyDataSetChanged();
                updateSelectedCount(ListHolder.itemList.size());
                break;

            case R.id.photo_rl_ok:
                // At least one photo must be picked before checkout.
                if (ListHolder.itemList.size() == 0) {
                    showToast("请选择至少一张照片");
                    return;
                }

                Intent intent = new Intent(PhototobuyActivity.this, PhotobuyOrderActivity.class);
                intent.putExtra("orderId", orderId + "");
                intent.putExtra("cameramanAvatar", selectedAlbum.cameramanAvatar + "");
                intent.putExtra("cameramanNickname", selectedAlbum.cameramanNickname + "");
                intent.putExtra("cameramanId", selectedAlbum.cameramanId + "");
                // For each picked id, in pick order, the matching photo of the selected album is
                // found and its full URL and thumbnail are appended. For example, picks "7" then
                // "3" put photo 7's URLs before photo 3's. These two lists are appended to, not
                // reset, here.
                for (int j = 0; j < ListHolder.itemList.size(); j++) {
                    for (int k = 0; k < selectedAlbum.photoData.size(); k++) {
                        if (selectedAlbum.photoData != null) {
                            if ((ListHolder.itemList.get(j) + "").equals(selectedAlbum.photoData.get(k).photoId + "")) {
                                ListHolder.selectedList.add(selectedAlbum.photoData.get(k).url);
                                ListHolder.selectedThumbList.add(selectedAlbum.photoData.get(k).url_thumb);
                            }
                        }
                    }
                }
                // Started for a result with request code 20; onActivityResult only passes the
                // result to the base class.
                startActivityForResult(intent, 20);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        initLoadProgress();

        backButton = (ImageView) findViewById(R.id.title_iv_back);
        titleText = (TextView) findViewById(R.id.title_tv_center);
        titleIcon = (ImageView) findViewById(R.id.title_iv_1);
        titleRightText = (TextView) findViewById(R.id.title_tv_1);
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_rl_right);

        dateText = (TextView) findViewById(R.id.photo_tv_date);
        addressText = (TextView) findViewById(R.id.photo_tv_address);
        avatarImage = (RoundedImageView) findViewById(R.id.photo_riv_avatar);
        nicknameText = (TextView) findViewById(R.id.photo_tv_nickname);
        selectedCountText = (TextView) findViewById(R.id.photo_tv_numselected);
        confirmLayout = (RelativeLayout) findViewById(R.id.photo_rl_ok);
        photoRecycler = (RecyclerView) findViewById(R.id.photo_rv_photos);

        titleRightText.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void showAlbum(NotPayAlbumBean.AlbumBean albumBean) {
        dateText.setText(albumBean.payTime);
        addressText.setText(albumBean.address);
        Picasso.with(getApplication()).load(albumBean.cameramanAvatar + "?imageView2/2/w/128").placeholder(R.mipmap.man).into(avatarImage);
        nicknameText.setText(albumBean.cameramanNickname);
        // The grid is rebuilt from this album's photo list each time an album is shown.
        setupPhotoGrid(albumBean.photoData);
    }

    private void setupPhotoGrid(final List<NotPayAlbumBean.BumBean> photoData) {
        // A new adapter is built for each album shown and bound to that album's list. Three
        // listener types are registered through separate setOnItemClickListener overloads:
        // preview, select and unselect.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        photoRecycler.setLayoutManager(layoutManager);
        photoRecycler.setHasFixedSize(true);
        photoAdapter = new PhotoTobuyAdapter(photoData, true, getApplicationContext());
        photoRecycler.setAdapter(photoAdapter);

        photoAdapter.setOnItemClickListener(new PhotoTobuyAdapter.OnPhotoClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a photo opens the preview with every photo's large thumbnail and id in
                // grid order, plus the tapped position as the starting page.
                ArrayList<String> allphotos = new ArrayList<String>();
                ArrayList allphotoids = new ArrayList<String>();
                for (int i = 0; i < photoData.size(); i++) {
                    allphotos.add(i, photoData.get(i).url_thumb_big);
                    allphotoids.add(i, Integer.valueOf(photoData.get(i).photoId));
                }

                Intent intent = new Intent(PhototobuyActivity.this, PhotoPreviewActivity.class);
                intent.putStringArrayListExtra("allphotos", allphotos);
                intent.putStringArrayListExtra("allphotoids", allphotoids);
                intent.putExtra("currentItem", position);
                startActivity(intent);
            }
        });

        photoAdapter.setOnItemClickListener(new PhotoTobuyAdapter.OnSelectListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Select appends the photo's id string, redraws that cell and shows the new list
                // size.
                ListHolder.itemList.add(photoData.get(position).photoId + "");
                photoAdapter.notifyItemChanged(position);
                updateSelectedCount(ListHolder.itemList.size());
            }
        });

        photoAdapter.setOnItemClickListener(new PhotoTobuyAdapter.OnUnselectListener() {
            @Override
            public void onItemClick(View view, int position) {
                // remove(Object) drops the first entry equal to this id string, not the entry at
                // this position.
                ListHolder.itemList.remove(photoData.get(position).photoId + "");
                photoAdapter.notifyItemChanged(position);
                updateSelectedCount(ListHolder.itemList.size());
            }
        });
    }

    /**
     * Writes the count into the fixed bracketed template; for example, 3 picked photos shows the
     * number 3 inside it.
     */
    private void updateSelectedCount(int size) {
        selectedCountText.setText("（已选" + size + "张）");
    }

    private void fetchNotPayAlbums() {
        showLoading(true);

        // The result is kept in notPayResult and posted as message 7 on success or message 8 on
        // any error.
        NotPayAlbum.getNotPayAlbum(getApplicationContext(), new NotPayAlbum.Listener() {
            @Override
            public void onSuccess(NotPayAlbumBean result) {
                notPayResult = result;
                handler.sendEmptyMessage(7);
            }

            @Override
            public void onErrorResponse(NotPayAlbumBean result) {
                notPayResult = result;
                handler.sendEmptyMessage(8);
            }

            @Override
            public void onError() {
                handler.sendEmptyMessage(8);
            }
        });
    }

    /**
     * Runs on the main thread, where the album header, grid and loader are updated.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 7:
                    if (notPayResult != null) {
                        payAlbumData = notPayResult.data;
                        if (payAlbumData != null) {
                            albums = payAlbumData.list;
                            if (albums != null && albums.size() > 0) {
                                for (int i = 0; i < albums.size(); i++) {
                                    // Every album is checked, and if several share the order id,
                                    // the last one wins for the grid, photos and selectedAlbum.
                                    // With no match the page stays empty and selectedAlbum stays
                                    // null.
                                    if (orderId.equals(albums.get(i).orderId + "")) {
                                        photos = albums.get(i).photoData;
                                        showAlbum(albums.get(i));
                                        selectedAlbum = albums.get(i);
                                    }
                                }
                            }
                        }
                    }
                    // The loader is hidden whether or not a matching album was found.
                    showLoading(false);
                    break;

                case 8:
                    showLoading(false);
                    // An error reply's content is not used here; every failure shows the generic
                    // network message.
                    showToast(getString(R.string.error_http));
                    break;
            }
        }
    };

    /**
     * Replaces all three shared lists with new empty ones, the same reset the checkout screen
     * performs.
     */
    private void clearSelection() {
        ListHolder.itemList = new ArrayList<String>();
        ListHolder.selectedList = new ArrayList<String>();
        ListHolder.selectedThumbList = new ArrayList<String>();
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this page when the checkout screen reports a completed payment with its
            // finish broadcast.
            if (intent.getAction().equals("intent.photobuy.activityfinish")) {
                finish();
            }
        }
    };

    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent.photobuy.activityfinish");
        registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        unregisterReceiver(finishReceiver);
    }
}
