/*
 * Lets the user view and edit profile data kept in SpUserAlter: avatar, nickname, gender and
 * phone. Each onStart fills the rows from that local store, so values saved by the nickname and
 * gender screens it opens appear on return. Tapping the avatar row starts a square gallery crop
 * through the TakePhoto library. On success the cropped file is uploaded, and the upload callbacks
 * pass the result to resultHandler, which stores and redraws the new avatar on the main thread.
 * onCreate must build takePhoto through getTakePhoto before any click, since onClick uses the
 * field directly.
 */
package com.ixbeza.yueka.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.selection.PictureFiles;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;
import com.ixbeza.yueka.data.bean.UserAlterBean;
import com.ixbeza.yueka.data.bean.UserInfoBean;
import com.ixbeza.yueka.data.http.post.UserAlter;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名：<MeModifydataActivity>
 * <修改个人资料界面>
 */
public class MeModifydataActivity extends BaseActivity implements TakePhoto.TakeResultListener,InvokeListener{

    private ImageView backIcon;
    private TextView centerTitle;
    private ImageView titleIcon;
    private TextView titleText;
    private RelativeLayout rightLayout;

    private ImageView avatarView;
    private RelativeLayout avatarLayout;
    private TextView nicknameText;
    private RelativeLayout nameLayout;
    private TextView sexText;
    private RelativeLayout sexLayout;
    private TextView phoneText;
    private RelativeLayout phoneLayout;

    /**
     * Written by the upload callbacks just before they send a message, then read by resultHandler.
     * After onError it is null, so the handler skips the avatar update and shows the generic
     * failure text.
     */
    private UserAlterBean userAlterResult;
    private UserAlterBean.AlterBean alterData;
    //文件，用于图片选择。
    private File avatarFile;

    /**
     * 以下是图片选择所需参数
     */
    private static final String takePhotoActivityName = TakePhotoActivity.class.getName();
    /**
     * Built lazily by getTakePhoto and bound to this activity as its InvokeListener, so permission
     * checks go through invoke.
     */
    private TakePhoto takePhoto;
    /**
     * Kept only when invoke reports WAIT. onRequestPermissionsResult then hands the pending call
     * back to PermissionManager once the user answers.
     */
    private InvokeParam invokeParam;
    private List<String> pathList = new ArrayList<String>();
    private List<String> tempPathList = new ArrayList<String>();


    /**
     * Created with the activity on the main thread, so messages sent from the upload callbacks are
     * handled there. Message 1 means the upload succeeded and 2 means it failed. The loading
     * indicator is hidden after either one.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    showToast(getString(R.string.me_modify_successhint));
                    if(userAlterResult!=null) {
                        alterData = userAlterResult.data;
                        // The returned avatar is written to local storage first and then read back
                        // for Picasso, so this redraw and later onStart refreshes use the same
                        // value.
                        SpUserAlter.setAvatar(getApplicationContext(),alterData.avatar);
                        Picasso.with(getApplicationContext()).load(SpUserAlter.getAvatar(getApplicationContext())).error(R.mipmap.man).into(avatarView);
                        // Null, empty, "null" and "(null)" all count as no avatar. In those cases
                        // the default image is loaded over whatever the earlier load attempted.
                        if(alterData.avatar==null||alterData.avatar.equals("")||alterData.avatar.equals("null")||alterData.avatar.equals("(null)")) {
                            Picasso.with(getApplicationContext()).load(R.mipmap.man).into(avatarView);
                        }
                    }
                    break;
                case 2:
                    if(userAlterResult!=null){
                        // When an error body arrived, its server message is shown; otherwise the
                        // generic failure string.
                        showToast(userAlterResult.msg);
                    }else{
                        showToast(getString(R.string.me_modify_fail));
                    }
                    break;
            }
            showLoading(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_modifydata);

        initViews();
        // Must run here so takePhoto exists before any click and can restore what
        // onSaveInstanceState stored in the bundle.
        getTakePhoto().onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, not only at creation, so values saved by the
        // nickname and gender screens show up after they finish.
        refreshUserInfo();
    }

    private void refreshUserInfo(){
        initLoadProgress();
        // If the stored avatar fails to load, Picasso shows the default image instead.
        Picasso.with(getApplicationContext()).load(SpUserAlter.getAvatar(getApplicationContext())).error(R.mipmap.man).into(avatarView);
        nicknameText.setText(SpUserAlter.getNickname(getApplicationContext()));
        // Gender is stored as an int. UserInfoBean.sexName turns it into the text shown.
        sexText.setText(UserInfoBean.sexName(SpUserAlter.getGender(getApplicationContext())));
        phoneText.setText(SpUserAlter.getPhone(getApplicationContext()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.data_rl_1:
                //设置剪裁
                CropOptions ops = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();
                // The crop always goes to the same file name, so each new pick overwrites the last
                // one. takeSuccess uploads this field, not a path taken from the result.
                avatarFile = PictureFiles.getPictureFile(PictureFiles.picturePath,"imageavator.jpg");
                Uri uri = Uri.fromFile(avatarFile);
                // Relies on onCreate having created takePhoto through getTakePhoto; the field is
                // used directly.
                takePhoto.onPickFromGalleryWithCrop(uri, ops);
                break;
            // Nickname and gender are edited on separate screens that save locally. This screen's
            // onStart then shows their values.
            case R.id.data_rl_2:
                openActivity(MeModifynameActivity.class);
                break;
            case R.id.data_rl_3:
                openActivity(MeModifysexActivity.class);
                break;
        }
    }

    private void initViews(){
        backIcon = (ImageView)findViewById(R.id.title_iv_back);
        centerTitle = (TextView)findViewById(R.id.title_tv_center);
        titleIcon = (ImageView)findViewById(R.id.title_iv_1);
        titleText = (TextView)findViewById(R.id.title_tv_1);
        rightLayout = (RelativeLayout)findViewById(R.id.title_rl_right);

        avatarView = (ImageView)findViewById(R.id.data_iv_1);
        avatarLayout = (RelativeLayout)findViewById(R.id.data_rl_1);
        nicknameText = (TextView)findViewById(R.id.data_tv_2);
        nameLayout = (RelativeLayout)findViewById(R.id.data_rl_2);
        sexText = (TextView)findViewById(R.id.data_tv_3);
        sexLayout = (RelativeLayout)findViewById(R.id.data_rl_3);
        phoneText = (TextView)findViewById(R.id.data_tv_4);
        phoneLayout = (RelativeLayout)findViewById(R.id.data_rl_4);

        // All four rows route through this activity's onClick, which branches on the view id.
        avatarLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);

        bindTitleAndBack(backIcon,centerTitle,"修改个人资料");
    }

    private void uploadAvatar(File file){
        // This screen passes "5" with a file and an empty fourth argument. The nickname, gender
        // and password screens pass "1", "2" and "4" with text values.
        UserAlter.setUserAlter(getApplicationContext(), "5", file, "", new UserAlter.Listener() {
            @Override
            public void onSuccess(UserAlterBean response) {
                // The field is set before sendEmptyMessage, so the handler sees this response when
                // it runs.
                userAlterResult = response;
                resultHandler.sendEmptyMessage(1);
            }

            @Override
            public void onErrorResponse(UserAlterBean errorResult) {
                userAlterResult = errorResult;
                resultHandler.sendEmptyMessage(2);
            }

            @Override
            public void onError() {
                // With no response body, the generic failure string is shown, not an earlier
                // server message.
                userAlterResult = null;
                resultHandler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * 以下是图片选择所需方法，需要重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the library save its pending pick state into the same bundle that onCreate later
        // passes back to it.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and crop results return here. The library turns them into calls to takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Maps the user's answer to a permission type. handlePermissionsResult then uses the
        // invokeParam stored by invoke to carry on or stop the waiting call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    public TakePhoto getTakePhoto(){
        // Built once. The proxy from TakePhotoInvocationHandler routes calls through invoke, so
        // permissions are checked before the library acts.
        if (takePhoto == null){
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permissions needed by the method about to run. WAIT means a request is
        // pending, so the call is kept for onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if(PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uploads the file chosen in onClick; the result argument is not read.
        uploadAvatar(avatarFile);
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

}
