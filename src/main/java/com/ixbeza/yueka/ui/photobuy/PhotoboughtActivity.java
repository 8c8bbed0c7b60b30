/*
 * Loads the paid album and shows one order, chosen by orderId, as a header plus a three-column
 * photo grid. The user can mark photos there or in the preview screen, and can then download them.
 * The selection is a list of ID strings in the static ListHolder.itemList, which this screen and
 * the preview both read and change. The network reply is passed to loadHandler, which finds the
 * order and builds the grid. When OK is pressed, the URLs of the marked photos are queued in
 * FileDownloader. Each completed or failed download is counted in onImageSaved, and submitting is
 * re-enabled once that count equals the selection size.
 */
package com.ixbeza.yueka.ui.photobuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.ixbeza.yueka.selection.Logger;
import com.ixbeza.yueka.selection.PictureFiles;
import com.ixbeza.yueka.data.bean.PayAlbumBean;
import com.ixbeza.yueka.data.http.get.PayAlbum;
import com.ixbeza.yueka.ui.adapter.PhotoBoughtAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoboughtActivity extends BaseActivity{


    private ImageView backButton;
    private TextView titleText;
    private ImageView titleIcon;
    private TextView rightTitle;
    private RelativeLayout titleRight;

    private TextView payDateText;
    private TextView addressText;
    private RoundedImageView avatarImage;
    private TextView nicknameText;
    private TextView selectedCountText;
    private RelativeLayout okLayout;
    private RecyclerView photoRecycler;
    /**
     * Stays null until an order matching orderId is found, so callers check it or rely on
     * photoItems being set first.
     */
    private PhotoBoughtAdapter photoAdapter;

    private PayAlbumBean payAlbum;
    private PayAlbumBean.AlbumBean album;
    private List<PayAlbumBean.BumBean> orderList;
    private List<PayAlbumBean.InBumBean> photoItems;
    private FileDownloader downloadQueue;
    /**
     * Used when the intent has no "orderId" extra. It is matched against the string form of each
     * order's orderId.
     */
    private String orderId = "4";
    private boolean loading = false;
    /**
     * Blocks a second OK press while a download batch runs. It is reset by onImageSaved, or at
     * once when nothing matched.
     */
    private boolean canSubmit = true;
    /**
     * Tracks only the title-button toggle, not taps on single photos.
     */
    private boolean selectAllMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobuy_bought);
        bindViews();
        loadOrderId();
        // Comes after loadOrderId, because the album reply is matched against orderId.
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the grid and count, because the preview screen may have changed the shared
        // selection while this screen was hidden.
        if(photoAdapter!=null){
            photoAdapter.notifyDataSetChanged();
        }
        showSelectedCount(ListHolder.itemList.size());
    }

    private void loadOrderId(){
        if(getIntent().hasExtra("orderId")){
            orderId = getIntent().getStringExtra("orderId");
        }
    }



    private void initData(){
        loadPayAlbum();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The selection is cleared before leaving. The key event is still passed to the superclass
        // afterwards.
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
                // A second press replaces the selection with an empty list rather than restoring
                // the earlier picks.
                if(selectAllMode){
                    selectAllMode = false;
                    ListHolder.itemList = new ArrayList();

                }else{
                    // With no order loaded there is nothing to select, and the mode flag is left
                    // unchanged.
                    if(photoItems == null){
                        break;
                    }
                    selectAllMode = true;
                    ListHolder.itemList = new ArrayList();
                    // Every photo's ID is stored as a string: five photos give five entries.
                    for(int i = 0 ;i <photoItems.size();i++){
                        ListHolder.itemList.add(""+photoItems.get(i).photoId);
                    }

                }
                // Safe to reach, because photoAdapter is created together with photoItems.
                photoAdapter.notifyDataSetChanged();
                showSelectedCount(ListHolder.itemList.size());
                break;
            case R.id.photo_rl_ok:
                // The toast asks the user to pick at least one photo.
                if(ListHolder.itemList.size() == 0 ){
                    this.showToast("请选择至少一张照片");
                    break;
                }
                if(canSubmit){
                    setCanSubmit(false);
                    ArrayList urls = new ArrayList();
                    // Each selected ID is compared with every photo, and the URL of each match is
                    // collected. A duplicated ID in the selection would therefore queue the same
                    // URL twice.
                    for(int i = 0;i < ListHolder.itemList.size();i++){
                        if(photoItems == null){
                            break;
                        }
                        for(int j = 0;j<photoItems.size();j++){
                            if(("" + ListHolder.itemList.get(i)).equals(""+photoItems.get(j).photoId)){
                                // Called once per match. It simply keeps the loading indicator up
                                // for the batch.
                                showLoading(true);
                                //保存照片
                                urls.add(photoItems.get(j).url);
                            }
                        }
                    }
                    // Nothing to download (photos not loaded, or no ID matched): submit stays open.
                    if(urls.isEmpty()){
                        setCanSubmit(true);
                        break;
                    }
                    downloadPhotos(urls);
                }
                break;
            default:
                break;
        }
    }

    private void bindViews() {
        initLoadProgress();
        backButton = (ImageView) findViewById(R.id.title_iv_back);
        titleText = (TextView) findViewById(R.id.title_tv_center);
        titleIcon = (ImageView) findViewById(R.id.title_iv_1);
        rightTitle = (TextView) findViewById(R.id.title_tv_1);
        titleRight = (RelativeLayout) findViewById(R.id.title_rl_right);
        payDateText = (TextView) findViewById(R.id.photo_tv_date);
        addressText = (TextView) findViewById(R.id.photo_tv_address);
        avatarImage = (RoundedImageView) findViewById(R.id.photo_riv_avatar);
        nicknameText = (TextView) findViewById(R.id.photo_tv_nickname);
        selectedCountText = (TextView) findViewById(R.id.photo_tv_numselected);
        okLayout = (RelativeLayout) findViewById(R.id.photo_rl_ok);
        photoRecycler = (RecyclerView) findViewById(R.id.photo_rv_photos);

        rightTitle.setOnClickListener(this);
        okLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);


    }

    /**
     * Fills the header from the order, loads the avatar with a placeholder while it is fetched,
     * then builds the grid from the order's photos.
     */
    private void showOrder(PayAlbumBean.BumBean item){
        payDateText.setText(item.payTime);
        addressText.setText(item.address);
        Picasso.with(getApplication()).load(item.cameramanAvatar + "?imageView2/2/w/128")
                .placeholder(R.mipmap.default03)
                .into(avatarImage);
        nicknameText.setText(item.cameramanNickname);
        setupPhotoGrid(item.photoData);
    }

    /**
     * Sets canSubmit to the given value.
     */
    private void setCanSubmit(Boolean canSub){
        if(canSub){
            canSubmit = true;
        }else if(!canSub){
            canSubmit = false;
        }
    }

    /**
     * Registers three listeners through overloads of setOnItemClickListener: open the preview,
     * select a photo, and unselect a photo. All three work on the same photos list.
     */
    private void setupPhotoGrid(final List<PayAlbumBean.InBumBean> photos){
        GridLayoutManager mgr=new GridLayoutManager(this, 3);
        photoRecycler.setLayoutManager(mgr);
        photoRecycler.setHasFixedSize(true);
        photoAdapter = new PhotoBoughtAdapter(photos, true,getApplicationContext());
        photoRecycler.setAdapter(photoAdapter);
        //点击进行预览
        photoAdapter.setOnItemClickListener(new PhotoBoughtAdapter.OnPhotoClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Builds parallel lists, so index i in urls and ids refers to the same photo. The
                // preview shows the large thumbnails, not the download URLs.
                final ArrayList<String> urls = new ArrayList<String>();
                final ArrayList ids = new ArrayList();
                for(int i =0 ;i < photos.size();i++){
                    urls.add(i,photos.get(i).url_thumb_big);
                    ids.add(i,photos.get(i).photoId);
                }
                Intent intent = new Intent(PhotoboughtActivity.this,PhotoPreviewActivity.class);
                intent.putStringArrayListExtra("allphotos", urls);
                intent.putStringArrayListExtra("allphotoids", ids);
                intent.putExtra("currentItem",position);
                startActivity(intent);
            }
        });
        //点击进行选择
        photoAdapter.setOnItemClickListener(new PhotoBoughtAdapter.OnSelectListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adds the ID string, redraws only that cell, and updates the count.
                ListHolder.itemList.add(""+photos.get(position).photoId);
                photoAdapter.notifyItemChanged(position);
                showSelectedCount(ListHolder.itemList.size());
            }
        });
        //点击取消选择
        photoAdapter.setOnItemClickListener(new PhotoBoughtAdapter.OnUnselectListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Removes the first equal ID string. The cell and the count are then refreshed.
                ListHolder.itemList.remove(""+photos.get(position).photoId);
                photoAdapter.notifyItemChanged(position);
                showSelectedCount(ListHolder.itemList.size());
            }
        });

    }

    /**
     * The label shows how many photos are selected, including any duplicates in the list.
     */
    private void showSelectedCount(int count){
        selectedCountText.setText("（已选" + count + "张）");
    }

    /**
     * Queues one task per URL, all sharing downloadListener, then starts the queue.
     */
    private void downloadPhotos(ArrayList downloadurls) {
        downloadQueue = FileDownloader.getImpl();
        for(Object downloadUrl : downloadurls){
            // Progress callbacks are set to 0 times, so the listener gets no progress events for
            // these tasks.
            downloadQueue.create((String) downloadUrl).setCallbackProgressTimes(0).setListener(downloadListener).asInQueueTask().enqueue();
        }
        // Passing false asks FileDownloader to run the queued tasks in parallel rather than one
        // after another.
        downloadQueue.start(downloadListener,false);
    }
    /**
     * Only completed and error report to onImageSaved. Other callbacks do nothing or only log, so
     * the batch finishes once each task has either finished or failed.
     */
    final FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void started(BaseDownloadTask task) {

        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean fromBreakpoint, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            Logger.log("completed task id  "+task.getId()+"   task path  "+task.getPath()+". task.getFilename() "+task.getFilename());
            // The downloaded file is renamed by adding ".png" to its path. The result of renameTo
            // is not checked.
            File oldFile = new File(task.getPath());
            File newFile = new File(task.getPath()+".png");
            oldFile.renameTo(newFile);
            // Counts this download. The ".png" arguments are used only in the log line.
            onImageSaved(getApplicationContext(), ".png", ".png");
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Logger.log("error");
            // A failed download is counted too, so one failure does not leave the batch waiting
            // forever.
            onImageSaved(getApplicationContext(), ".png", ".png");
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            Logger.log("warn");
        }
    };

    Bitmap pendingBitmap;

    /**
     * On message 291, writes pendingBitmap through saveBitmap.
     */
    Handler saveHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 291){
                saveBitmap(pendingBitmap);
            }
        }
    };



    /**
     * Writes the bitmap as a PNG at quality 100, using a timestamp for the name, into
     * PictureFiles.picturePath.
     */
    public void saveBitmap(Bitmap bitmap) {
        String fileName = System.currentTimeMillis() + ".png";
        File file = PictureFiles.getPictureFile(PictureFiles.picturePath, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when writing threw, so the save still counts toward the batch total.
        onImageSaved(getApplicationContext(), file.getAbsolutePath(), fileName);
    }

    /**
     * Number of downloads or saves finished in the current batch. It goes back to 0 when the batch
     * completes.
     */
    int savedCount = 0;

    /**
     * Increments the counter and compares it with the current selection size. With 3 photos
     * selected, the third call re-enables submit, resets the counter, hides loading and shows the
     * success toast.
     */
    public void onImageSaved(Context context, String filePath, String fileName) {

        Logger.log("saveImageToGallery filePath: " + filePath + ",fileName: " + fileName);
        savedCount ++;
        if(savedCount == ListHolder.itemList.size()){
            setCanSubmit(true);
            savedCount = 0;
            showLoading(false);
            showToast("全部下载成功！");

        }
    }

    /**
     * Shows loading, then requests the album. Every outcome is passed to loadHandler as message 7
     * (success) or 8 (failure).
     */
    private void loadPayAlbum(){
        showLoading(true);
        PayAlbum.payAlbum(getApplicationContext(), new PayAlbum.Listener() {
            @Override
            public void onSuccess(PayAlbumBean data) {
                payAlbum = data;
                // Views are changed only inside loadHandler, which was created on the activity's
                // thread, whatever thread this callback runs on.
                loadHandler.sendEmptyMessage(7);
            }

            @Override
            public void onErrorResponse(PayAlbumBean data) {
                // The error data is stored, but case 8 only shows the generic HTTP error.
                payAlbum = data;
                loadHandler.sendEmptyMessage(8);
            }

            @Override
            public void onError() {
                loadHandler.sendEmptyMessage(8);
            }
        });
    }

    /**
     * Case 7 walks from payAlbum to data to list, stopping at any null or empty level, and shows
     * the order whose ID matches orderId. If no order matches, photoItems and photoAdapter stay
     * null.
     */
    private Handler loadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 7:
                    if(payAlbum != null){
                        album = payAlbum.data;
                        if(album!=null){
                            orderList = album.list;
                            if(orderList!=null&&orderList.size()>0){
                                for(int i = 0;i < orderList.size();i++){
                                    // Every matching order is shown in turn, so if IDs repeat, the
                                    // last match is the one that stays.
                                    if(orderId.equals(""+orderList.get(i).orderId)){
                                        photoItems = orderList.get(i).photoData;
                                        showOrder(orderList.get(i));
                                    }
                                }
                            }

                        }
                    }
                    // Loading is hidden whether or not an order was found.
                    showLoading(false);
                    break;
                case 8:

                    showLoading(false);
                    showToast(getString(R.string.error_http));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces both shared lists with new empty ones, so the next visit starts with no selection.
     */
    private void clearSelection(){
        ListHolder.itemList = new ArrayList();
        ListHolder.selectedList = new ArrayList();
    }

}
