/*
 * Lets the user pick photos from an order's original photo set and submit the picks, then either
 * closes or opens a payment screen. onCreate reads the order id and requests the photo list. Each
 * network callback stores its response in a field and posts a message code to the handler, which
 * updates the UI on the main thread. The selection lives in the static ListHolder.itemList as
 * photo-id strings, so the grid, select-all, the count label and the submit step all read the same
 * list. The list is cleared on each exit that finishes the screen except a cancelled payment.
 */
package com.ixbeza.yueka.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.selection.ListHolder;
import com.ixbeza.yueka.selection.StringUtils;
import com.ixbeza.yueka.data.SpUtils.SpPrice;
import com.ixbeza.yueka.data.bean.ChoosePhotosBean;
import com.ixbeza.yueka.data.bean.GetOriginalPhotoBean;
import com.ixbeza.yueka.data.http.get.GetOriginalPhoto;
import com.ixbeza.yueka.data.http.post.ChoosePhotos;
import com.ixbeza.yueka.ui.adapter.PhotoChooseAdapter;
import com.ixbeza.yueka.ui.photobuy.PhotoPreviewActivity;
import com.ixbeza.yueka.ui.view.DialogSelect;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Class: PhotoChooseActivity.java
 * @Package: com.ixbeza.yueka.ui.order
 * @Description: 精修照片选择页
 */
public class PhotoChooseActivity extends BaseActivity {
    private ImageView backIcon;
    private RelativeLayout titleRightLayout;
    private ImageView titleRightIcon;
    private TextView titleRightText;
    private TextView titleText;
    private TextView dateText;
    private TextView addressText;
    private RoundedImageView avatarImage;
    private TextView nicknameText;
    private RecyclerView photoRecycler;
    private TextView selectedCountText;
    private RelativeLayout okLayout;
    private RelativeLayout rootLayout;
    private TextView hintText;

    private PhotoChooseAdapter photoAdapter;
    /**
     * The photo list from the last successful load; select-all and the grid callbacks both index
     * into it, so it must stay the list the adapter was built from.
     */
    private List<GetOriginalPhotoBean.PhotoBean> photoList;
    /**
     * Flipped only by the title button, so it tracks the last select-all press, not whether every
     * photo is currently ticked.
     */
    private boolean selectAll = false;
    /**
     * Written by the load callbacks before they post 3 or 4; it stays null if the request fails
     * without a body, which makes the handler fall back to the generic error text.
     */
    private GetOriginalPhotoBean originalPhotoResult;
    private GetOriginalPhotoBean.OriginalPhotoBean originalPhotoData;
    /**
     * Written by the submit callbacks before they post 5 or 6, and read only in the handler.
     */
    private ChoosePhotosBean choosePhotosResult;
    private ChoosePhotosBean.OriginalPhotoBean choosePhotosData;
    private ChoosePhotosBean.PhotoBean photoBean;
    /**
     * Null when the starting intent carries no "orderId" extra; it is then passed on unchanged to
     * both requests.
     */
    private String orderId;

    /**
     * Built with the no-argument constructor while the activity is created, so it runs on the main
     * thread's looper and its view updates are safe even if the callbacks arrive on another
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 3 means the load succeeded; the grid is built only when the response has data
                // with at least one photo, otherwise the grid stays empty and photoAdapter stays
                // null.
                case 3:
                    if (originalPhotoResult != null) {
                        originalPhotoData = originalPhotoResult.data;
                        if (originalPhotoData != null) {
                            // num is the minimum number of photos the order requires; it also sets
                            // the submit button's state in updateSelectedCount.
                            hintText.setText("温馨提示:请至少选择" + originalPhotoData.num + "张照片");
                            photoList = originalPhotoData.photoData;
                            if (photoList != null && photoList.size() > 0) {
                                setupPhotoGrid(photoList);
                            }
                        }
                    }
                    break;

                // 4 means the load failed; the server message is shown when a response body was
                // kept.
                case 4:
                    if (originalPhotoResult != null) {
                        showToast(originalPhotoResult.msg);
                    } else {
                        showToast(getString(R.string.error_http));
                    }
                    break;

                // 6 means the submit failed and the selection is left as it was.
                case 6:
                    if (choosePhotosResult != null) {
                        showToast(choosePhotosResult.msg);
                    } else {
                        showToast(getString(R.string.error_http));
                    }
                    break;

                case 5:
                    if (choosePhotosResult != null) {
                        // An orderId of 0 in the submit result means nothing is left to pay, so
                        // the screen clears the selection and closes instead of opening the
                        // payment screen.
                        choosePhotosData = choosePhotosResult.data;
                        // 提交成功，跳转第三方支付页面
                        if (choosePhotosData != null && choosePhotosData.orderId == 0) {
                            clearSelection();
                            finish();
                        } else {
                            if (choosePhotosData != null) {
                                photoBean = choosePhotosData.data;
                                Intent intent = new Intent(PhotoChooseActivity.this, PayThirdActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", choosePhotosData.orderId + "");
                                bundle.putSerializable("photoBean", photoBean);

                                intent.putExtras(bundle);
                                // Request code 20 is the one onActivityResult matches to handle
                                // the payment outcome.
                                startActivityForResult(intent, 20);
                            }
                        }
                    }
                    break;
            }
            // Runs after every message code, including unknown ones, so the loading indicator is
            // always hidden once a response is handled.
            showLoading(false);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20:
                switch (resultCode) {
                    // A successful payment ends the flow, so the shared selection is reset before
                    // closing.
                    case RESULT_OK:
                        clearSelection();
                        finish();
                        break;
                    // The selection is kept so the user can submit again.
                    case RESULT_CANCELED:
                        showToast("支付失败，请重新选择精修照片");
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_choose);

        // Views must be bound before initData touches selectedCountText, and orderId must be read
        // before the request uses it.
        initViews();
        readOrderId();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Refreshes both the grid and the count from the shared list on return to this screen,
        // such as after the preview, so any change made to ListHolder.itemList meanwhile is shown.
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
            updateSelectedCount(ListHolder.itemList.size());
        }
    }

    private void initData() {
        requestOriginalPhoto();
        // Called before the response arrives, so originalPhotoData is still null and the submit
        // button starts gray and disabled.
        updateSelectedCount(ListHolder.itemList.size());
    }

    private void readOrderId() {
        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.title_iv_back);
        titleText = (TextView) findViewById(R.id.title_tv_center);
        titleRightIcon = (ImageView) findViewById(R.id.title_iv_1);
        titleRightText = (TextView) findViewById(R.id.title_tv_1);
        titleRightLayout = (RelativeLayout) findViewById(R.id.title_rl_right);
        dateText = (TextView) findViewById(R.id.photo_tv_date);
        addressText = (TextView) findViewById(R.id.photo_tv_address);
        avatarImage = (RoundedImageView) findViewById(R.id.photo_riv_avatar);
        nicknameText = (TextView) findViewById(R.id.photo_tv_nickname);
        photoRecycler = (RecyclerView) findViewById(R.id.photo_rv_photos);
        selectedCountText = (TextView) findViewById(R.id.photo_tv_numselected);
        okLayout = (RelativeLayout) findViewById(R.id.photo_rl_ok);
        rootLayout = (RelativeLayout) findViewById(R.id.me_rl_all);
        hintText = (TextView) findViewById(R.id.photo_tv_hint);

        titleRightText.setOnClickListener(this);
        okLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The selection is cleared before the default back handling runs, so the next screen to
        // open starts with an empty list.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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
                if (selectAll) {
                    selectAll = false;
                    // A new list replaces the old one rather than clearing it, which empties the
                    // selection.
                    ListHolder.itemList = new ArrayList<>();
                } else {
                    // The photo list has not loaded yet or is empty (no grid), so there is nothing to select.
                    if (photoAdapter == null) {
                        return;
                    }
                    selectAll = true;
                    // Starting from a new list keeps the ids unique, so the count equals the
                    // number of photos, for example 9 ids for 9 photos.
                    ListHolder.itemList = new ArrayList<>();
                    for (int i = 0; i < photoList.size(); i++) {
                        // Ids are stored with the same number-plus-empty-string form as the grid's
                        // select and unselect callbacks, so remove() can match them.
                        ListHolder.itemList.add(photoList.get(i).photoId + "");
                    }
                }
                // photoAdapter is only created once photos load; both branches run only after it is.
                photoAdapter.notifyDataSetChanged();
                updateSelectedCount(ListHolder.itemList.size());
                break;

            case R.id.photo_rl_ok:
                if (originalPhotoData != null) {
                    // The three cases compare the order minimum with the selection size: with num
                    // 10, 8 picks show the toast, 10 open the confirm dialog, and 12 open the
                    // extra-charge dialog.
                    if (originalPhotoData.num > ListHolder.itemList.size()) {
                        // 未达到订单张数，提示继续选择
                        showToast("已选照片数量不足订单数量，请继续选择精修照片");
                    } else if (originalPhotoData.num == ListHolder.itemList.size()) {
                        // 确认提交
                        showConfirmDialog();
                    } else if (originalPhotoData.num < ListHolder.itemList.size()) {
                        // 超出订单张数，询问是否提交并支付
                        showExceedDialog();
                    }
                }
                break;
        }
    }

    /**
     * 显示选择提交并支付的提示框
     */
    private void showConfirmDialog() {
        WindowManager wm = getWindowManager();
        View view = getLayoutInflater().inflate(R.layout.pop_dialog_select, null, false);
        DialogSelect.initSelectPop(rootLayout, wm, view, getString(R.string.photo_choose_ask), "", "", getString(R.string.ok2), getString(R.string.choose_again), new DialogSelect.Listener() {

            @Override
            public void onOk() {
                // The request is sent before the popup closes; the result comes back later through
                // handler messages 5 or 6.
                submitPhotos(orderId);
                DialogSelect.closeSelectPop();
            }

            @Override
            public void onCancel() {
                DialogSelect.closeSelectPop();
            }
        });
    }

    /**
     * 显示超出精修张数的提示框
     */
    private void showExceedDialog() {
        // Both counts come from the live selection when the dialog opens.
        String chooseCount = ListHolder.itemList.size() + "";
        String exceedCount = "";
        String totalPay = "0";

        if (originalPhotoData != null) {
            // With 12 picks and num 10 this gives 2 extra photos.
            exceedCount = (ListHolder.itemList.size() - originalPhotoData.num) + "";
            // The stored shoot price string must parse as a double; with a price of "15" and 2
            // extra photos, pay is 30.0, which StringUtils.formatDouble then formats for the
            // message.
            double pay = Double.valueOf(SpPrice.getShootPrice(getApplicationContext())) * (ListHolder.itemList.size() - originalPhotoData.num);
            totalPay = StringUtils.formatDouble(pay);
        }

        WindowManager wm = getWindowManager();
        View view = getLayoutInflater().inflate(R.layout.pop_dialog_select_minhint, null, false);
        DialogSelect.initSelectPop(rootLayout, wm, view, "您已选择" + chooseCount + "张照片，超出订单精修数量" + exceedCount + "张，超出部分将按" + SpPrice.getShootPrice(getApplicationContext()) + "元/张收取费用，总共还需支付" + totalPay + "元（具体张数及支付金额根据实际情况进行更新）", "", "", getString(R.string.ok2), getString(R.string.choose_again), new DialogSelect.Listener() {

            @Override
            public void onOk() {
                submitPhotos(orderId);
                DialogSelect.closeSelectPop();
            }

            @Override
            public void onCancel() {
                DialogSelect.closeSelectPop();
            }
        });
    }

    /**
     * 更新已选张数的显示
     */
    private void updateSelectedCount(int count) {
        // The label shows the count passed in, while the button state below reads the list size;
        // every caller passes ListHolder.itemList.size(), so the two agree.
        selectedCountText.setText("（已选" + count + "张）");

        if (originalPhotoData == null) {
            okLayout.setBackgroundResource(R.drawable.rectangle_gray_button);
            okLayout.setClickable(false);
        } else {
            // The button turns yellow and clickable once the selection reaches num, and stays gray
            // and unclickable below it or before the data loads.
            if (ListHolder.itemList.size() < originalPhotoData.num) {
                okLayout.setBackgroundResource(R.drawable.rectangle_gray_button);
                okLayout.setClickable(false);
            } else {
                okLayout.setBackgroundResource(R.drawable.rectangle_yellow_button);
                okLayout.setClickable(true);
            }
        }
    }

    /**
     * 填充网格
     */
    private void setupPhotoGrid(final List<GetOriginalPhotoBean.PhotoBean> photos) {
        // A three-column grid; setHasFixedSize tells the RecyclerView that adapter changes do not
        // change its own size.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        photoRecycler.setLayoutManager(layoutManager);
        photoRecycler.setHasFixedSize(true);

        photoAdapter = new PhotoChooseAdapter(photos, true, getApplicationContext());
        photoRecycler.setAdapter(photoAdapter);

        // The adapter has one overloaded setter per listener type, so the preview, select and
        // unselect listeners are registered side by side and none replaces another.
        photoAdapter.setOnItemClickListener(new PhotoChooseAdapter.OnPhotoClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Builds parallel lists of big-thumbnail URLs and photo ids in grid order, so the
                // preview can open at the tapped position and page through every photo.
                ArrayList<String> allPhotos = new ArrayList<>();
                ArrayList allPhotosId = new ArrayList<>();
                int size = photos.size();
                for (int i = 0; i < size; i++) {
                    allPhotos.add(i, photos.get(i).url_thumb_big);
                    allPhotosId.add(i, photos.get(i).photoId);
                }
                Intent intent = new Intent(PhotoChooseActivity.this, PhotoPreviewActivity.class);
                intent.putStringArrayListExtra("allphotos", allPhotos);
                intent.putStringArrayListExtra("allphotoids", allPhotosId);
                intent.putExtra("currentItem", position);
                startActivity(intent);
            }
        });

        photoAdapter.setOnItemClickListener(new PhotoChooseAdapter.OnSelectListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Adds the tapped photo's id and redraws only that cell, then refreshes the count
                // and the button state.
                ListHolder.itemList.add(photos.get(position).photoId + "");
                photoAdapter.notifyItemChanged(position);
                updateSelectedCount(ListHolder.itemList.size());
            }
        });

        photoAdapter.setOnItemClickListener(new PhotoChooseAdapter.OnUnselectListener() {

            @Override
            public void onItemClick(View view, int position) {
                // List.remove(Object) removes the first entry equal to this id string, so the id
                // must be in the same string form that select and select-all store.
                ListHolder.itemList.remove(photos.get(position).photoId + "");
                photoAdapter.notifyItemChanged(position);
                updateSelectedCount(ListHolder.itemList.size());
            }
        });
    }

    /**
     * 向服务器请求原片列表数据
     */
    private void requestOriginalPhoto() {
        // The listener only stores the result and posts a message code; all UI work waits for the
        // handler.
        GetOriginalPhoto.getOriginalPhoto(getApplicationContext(), orderId, new GetOriginalPhoto.Listener() {

            @Override
            public void onSuccess(GetOriginalPhotoBean response) {
                originalPhotoResult = response;
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onErrorResponse(GetOriginalPhotoBean errorResponse) {
                originalPhotoResult = errorResponse;
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onError() {
                // No response body here, so originalPhotoResult keeps its earlier value, which is
                // null on a first load.
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * 提交精修照片，并进行支付操作
     */
    private void submitPhotos(String orderId) {
        // Joins the selected ids into a bracketed, comma-separated list: ids "12" and "34" give
        // "[12,34," before the cut below.
        String photoArrayString = "[";
        for (int i = 0; i < ListHolder.itemList.size(); i++) {
            photoArrayString += ListHolder.itemList.get(i) + ",";
        }
        // Cuts the last character to drop the trailing comma, so "[12,34," becomes "[12,34" and
        // then "[12,34]".
        photoArrayString = photoArrayString.substring(0, photoArrayString.length() - 1);
        photoArrayString += "]";

        // Uses the orderId passed in, which both dialogs supply from the field read in onCreate.
        ChoosePhotos.choosePhotos(getApplicationContext(), orderId, photoArrayString, new ChoosePhotos.Listener() {

            @Override
            public void onSuccess(ChoosePhotosBean response) {
                choosePhotosResult = response;
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onErrorResponse(ChoosePhotosBean errorResponse) {
                choosePhotosResult = errorResponse;
                handler.sendEmptyMessage(6);
            }

            @Override
            public void onError() {
                handler.sendEmptyMessage(6);
            }
        });
    }

    /**
     * 清除选择集合
     */
    private void clearSelection() {
        // Both static lists get new instances, so this screen and any other reading ListHolder
        // start from an empty selection next time.
        ListHolder.itemList = new ArrayList<>();
        ListHolder.selectedList = new ArrayList<>();
    }
}
