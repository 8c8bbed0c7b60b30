/*
 * Shows the settings page and sends each tap through onClick, which opens the password, about,
 * questions and suggestion pages, clears the cache, flips two on/off icons, calls the service
 * number or starts sign-out. The service call goes through PermissionHelper: requestCallPermission
 * asks for CALL_PHONE, and the grant ends in callServicePhone, either through the helper's
 * callback or through onRequestPermissionsResult. Sign-out first shows a confirm popup attached to
 * allLayout. On OK it resets the stored user id and token, clears all shared preferences, signs
 * off the analytics profile, leaves the page and then logs out of chat.
 */
package com.ixbeza.yueka.ui.me;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;
import com.ixbeza.yueka.data.SpUtils.SpUtils;
import com.ixbeza.yueka.im.ChatLoginHelper;
import com.ixbeza.yueka.selection.CacheUtils;
import com.ixbeza.yueka.selection.PermissionHelper;
import com.ixbeza.yueka.ui.view.DialogSelect;
import com.umeng.analytics.MobclickAgent;

/**
 * -------------------------------------------------------------------<br>
 * 功能描述：设置界面<br>
 */
public class MeSettingActivity extends BaseActivity {

    private ImageView backIv;                   //1)ActionBar上的[返回]
    private TextView titleTv;                   //2)ActionBar上的[标题]
    private ImageView rightIv;                  //3)ActionBar上的[右边-图标]
    private TextView rightTv;                   //4)ActionBar上的[右边-文字]
    private RelativeLayout rightLayout;         //5)ActionBar上的[右边布局]
    private RelativeLayout modifyPwdLayout;     //6)修改密码的控件布局
    private RelativeLayout clearCacheLayout;    //7)清除缓存的控件布局
    private ImageView toggleOneIv;              //8)开关1的图标
    /**
     * Only onClick reads or writes toggleOneOn, and nothing in this class saves it, so each new
     * page starts with both switches off whatever was tapped before.
     */
    private boolean toggleOneOn = false;        //9)开关1的状态(默认状态为:关,false)
    private ImageView toggleTwoIv;              //10)开关2的图标
    private boolean toggleTwoOn = false;        //11)开关2的状态(默认状态为:关,false)
    private RelativeLayout aboutUsLayout;       //12)关于我们的控件布局
    private RelativeLayout suggestionLayout;    //13)意见反馈的控件布局
    private RelativeLayout phoneLayout;         //14)客服电话的控件布局
    private RelativeLayout questionsLayout;     //15)常见问题的控件布局
    private TextView logoutTv;                  //16)退出当前账号
    private TextView cacheSizeTv;               //17)显示缓存大小
    /**
     * The same view is given to PermissionHelper.handleRequestResult and to
     * DialogSelect.initSelectPop, so both the permission result handling and the sign-out popup
     * work against this full-page layout.
     */
    private RelativeLayout allLayout;           //18)用于动态权限时提示有无打电话的权限的底层的布局

    /**
     * A helper exists from construction, but requestCallPermission replaces it before each
     * request, and onRequestPermissionsResult uses whichever instance is current.
     */
    private PermissionHelper permissionHelper = new PermissionHelper(this);  //19)动态权限帮助类

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_me_settting);

        // initViews must come before loadCacheSize, because loadCacheSize writes into cacheSizeTv,
        // which stays null until findViewById fills it.
        initViews();
        loadCacheSize();
    }//onCreate--end

    /**
     * 加载缓存大小
     */
    private void loadCacheSize(){
        // Any exception while reading the cache size is printed and swallowed, so the page still
        // opens and the size label keeps whatever text the layout gave it.
        try {
            cacheSizeTv.setText(CacheUtils.getCacheSize(getApplicationContext()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }//loadCacheSize--end

    @Override
    public void onClick(View v) {

        // Each case matches a view that initViews registered with this listener. An id that is not
        // listed matches no case and the tap does nothing.
        switch (v.getId()){
            case R.id.me_rl_1:                                     //点击了:修改密码
                openActivity(MeModifypwdActivity.class);
                break;
            case R.id.me_rl_2:                                     //点击了:清除缓存
                // The size is read again after clearing so the label shows what is left rather
                // than the old figure. If that read throws, the label keeps its previous text.
                CacheUtils.clearCache(getApplicationContext());
                showToast("清除缓存成功！");
                try {
                    cacheSizeTv.setText(CacheUtils.getCacheSize(getApplicationContext()));
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.me_iv_3:                                     //点击了:开关1
                // Each tap inverts the flag and sets the icon to match: on shows kai, off shows
                // guan. The second switch below follows the same rule.
                if(toggleOneOn){
                    toggleOneOn = false;
                    toggleOneIv.setImageResource(R.mipmap.guan);
                }else{
                    toggleOneOn = true;
                    toggleOneIv.setImageResource(R.mipmap.kai);
                }
                break;
            case R.id.me_iv_5:                                     //点击了:开关2
                if(toggleTwoOn){
                    toggleTwoOn = false;
                    toggleTwoIv.setImageResource(R.mipmap.guan);
                }else{
                    toggleTwoOn = true;
                    toggleTwoIv.setImageResource(R.mipmap.kai);
                }
                break;
            case R.id.me_rl_phone:                                 //点击了:客服电话
                // The number is not dialled here; the dial happens only once CALL_PHONE is
                // granted.
                requestCallPermission();
                break;
            case R.id.me_rl_aboutus:                               //点击了:关于我们
                openActivity(MeAboutusActivity.class);
                break;
            case R.id.me_rl_questions:                             //点击了:常见问题
                openActivity(MeQuestionsActivity.class);
                break;
            case R.id.me_rl_suggestion:                            //点击了:意见反馈
                openActivity(MeSuggestionActivity.class);
                break;
            case R.id.me_iv_logout:                                //点击了:退出当前账号
                showLogoutDialog();
                break;
        }

    }//onClick--end

    /**
     * 寻找控件
     */
    private void initViews() {

        //ActionBar
        backIv = (ImageView) findViewById(R.id.title_iv_back);
        titleTv = (TextView) findViewById(R.id.title_tv_center);
        rightIv = (ImageView) findViewById(R.id.title_iv_1);
        rightTv = (TextView) findViewById(R.id.title_tv_1);
        rightLayout = (RelativeLayout) findViewById(R.id.title_rl_right);

        //0)功能区
        modifyPwdLayout = (RelativeLayout) findViewById(R.id.me_rl_1);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.me_rl_2);
        toggleOneIv = (ImageView) findViewById(R.id.me_iv_3);
        toggleTwoIv = (ImageView) findViewById(R.id.me_iv_5);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.me_rl_aboutus);
        suggestionLayout = (RelativeLayout) findViewById(R.id.me_rl_suggestion);
        logoutTv = (TextView) findViewById(R.id.me_iv_logout);
        cacheSizeTv = (TextView) findViewById(R.id.me_tv_size);
        allLayout = (RelativeLayout) findViewById(R.id.me_rl_all);
        phoneLayout = (RelativeLayout) findViewById(R.id.me_rl_phone);
        questionsLayout = (RelativeLayout) findViewById(R.id.me_rl_questions);

        //1)绑定扭
        modifyPwdLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        toggleOneIv.setOnClickListener(this);
        toggleTwoIv.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        suggestionLayout.setOnClickListener(this);
        logoutTv.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        questionsLayout.setOnClickListener(this);

        //2)绑定title，打开back事件
        bindTitleAndBack(backIv, titleTv, "设置");

    }//initViews--end

    /*----以下为点击事件需要调用的方法----*/
    /**
     * 拨打客服电话
     */
    private void callServicePhone(){
        // ACTION_CALL places the call straight away instead of opening the dialer, which is why
        // Android demands CALL_PHONE and why this method is only reached from the two onGranted
        // callbacks.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // The number comes from a string resource with the tel: scheme put in front, which is the
        // form ACTION_CALL expects.
        intent.setData(Uri.parse("tel:" + getString(R.string.me_set_phone400_dailnow)));
        startActivity(intent);
    }//callServicePhone--end

    /**
     * 请求拨打电话的权限
     */
    private void requestCallPermission(){
        // A new helper is stored in the field before asking, so the result that comes back later
        // is handled by the same instance that made the request.
        permissionHelper = new PermissionHelper(this);

        // When the helper reports the permission as granted, this callback dials the service
        // number.
        permissionHelper.checkPermission(Manifest.permission.CALL_PHONE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                callServicePhone();
            }
        });
    }//requestCallPermission--end

    /**
     * 当权限请求的结果返回时调用
     * @param requestCode    请求码
     * @param permissions    权限名称的数组
     * @param grantResults    请求结果的数组
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // permissionHelper is made with the page, so a result that reaches a page made again
        // while the system asked (a configuration change) still finds one.
        permissionHelper.handleRequestResult(requestCode, permissions, grantResults, "电话", allLayout, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                callServicePhone();
            }
        });

        // The request code is not checked here; every result goes to the helper with the label 电话
        // and allLayout, and super is called afterwards so the base class still receives the
        // result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }//onRequestPermissionsResult--end

    /**
     * 弹出退出当前账号的确认对话框，确定后：
     * 1)设置全局的token->""，userId->-1
     * 2)清空SpUtils
     * 3)关闭当前页面
     * 4)退出聊天账号
     */
    private void showLogoutDialog(){
        DialogSelect dialog = new DialogSelect();
        WindowManager wm = this.getWindowManager();
        View popupView = getLayoutInflater().inflate(R.layout.pop_dialog_select, null, false);
        // The popup is attached to allLayout, and getString supplies the OK and Cancel texts; each
        // button closes the popup before doing anything else.
        DialogSelect.initSelectPop(allLayout, wm, popupView,
                "确定退出当前账号吗？", "", "", getString(R.string.ok), getString(R.string.cancel), new DialogSelect.Listener() {
                    @Override
                    public void onOk() {
                        DialogSelect.closeSelectPop();
                        // logout() calls back() before it returns, so the chat logout that follows
                        // runs after the page has been told to leave.
                        logout();

                        //退出聊天账号
                        ChatLoginHelper.logout();
                    }

                    @Override
                    public void onCancel() {
                        DialogSelect.closeSelectPop();
                    }
                });
    }//showLogoutDialog--end

    /**
     * 退出当前账号
     */
    private void logout(){
        showToast("已经退出当前账号");
        // The user id is set to -1 and the token to an empty string before clearAll runs; clearAll
        // then removes the rest of the stored preferences.
        SpUserAlter.setUserId(getApplicationContext(), -1);
        SpUserAlter.setToken(getApplicationContext(), "");
        SpUtils.clearAll(getApplicationContext());
        // MobclickAgent.onProfileSignOff() runs after the local session data is wiped
        // and before the page closes.
        MobclickAgent.onProfileSignOff();

        back();
    }//logout--end

}//////////////////////////////////////////////////////////////////////~~<<<MeSettingActivity~~<<<
