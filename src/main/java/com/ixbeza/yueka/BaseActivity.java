/*
 * Base screen behaviour on top of the lifecycle hooks: helpers give subclasses a title bar with a
 * back arrow, a loading spinner, one reused toast, and OkHttp calls that are built but not sent.
 * The back arrow and the hardware back key both go through back(), so a subclass that overrides
 * back() changes both.
 */
package com.ixbeza.yueka;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Base for every screen: registers itself with the application so exitApp can finish it (and
 * leaves it when destroyed), locks portrait and forwards resume and pause to the analytics agent.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private MainApplication app;
    private ProgressBar loadProgress;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MainApplication) getApplication();
        app.addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The spinner is looked up again on each start, after the subclass has set its layout in
        // onCreate. A layout without load_pb leaves it null, and showLoading then fails.
        initLoadProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }

    /**
     * 友盟事件统计
     */
    public void recordEvent(String eventId){
        MobclickAgent.onEvent(BaseActivity.this, eventId);
    }

    public MainApplication getApp(){
        return app;
    }

    /**
     * Sets the title text and makes the back icon call back(), which is the same path the hardware
     * back key takes.
     */
    protected void bindTitleAndBack(ImageView ivBack, TextView tvTitle, String title){
        tvTitle.setText(title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }


    protected void initLoadProgress(){
        loadProgress = (ProgressBar) findViewById(R.id.load_pb);
    }

    protected void showLoading(boolean isVisible){
        if (isVisible)
            loadProgress.setVisibility(View.VISIBLE);
        else
            loadProgress.setVisibility(View.GONE);
    }

    protected void openActivity(Class<?> cls){
        startActivity(new Intent(this, cls));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true and routed to back(), so subclass overrides
        // run in place of the default handling. Other keys keep the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void back(){
        finish();
    }

    /**
     * One Toast per screen is reused, so a later message replaces the visible text instead of
     * queuing another toast. The duration is reset on each call.
     */
    protected void showToast(String message){
        if (toast == null)
            toast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
        else
            toast.setText(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Uses the same reused toast as showToast and shows the number as text, so 5 shows "5".
     */
    protected void showToastNumber(int number){
        if (toast == null)
            toast = Toast.makeText(BaseActivity.this, number + "", Toast.LENGTH_SHORT);
        else
            toast.setText(number + "");
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Returns the POST call unsent, so the caller must execute or enqueue it. A new client is
     * built per call, so any yueka.api override in createHttpClient applies.
     */
    protected Call requestWithBody(RequestBody formBody, String url){
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        return MainApplication.createHttpClient().newCall(request);
    }

    /**
     * The GET counterpart of requestWithBody, also returned unsent.
     */
    protected Call getRequest(String url){
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        return MainApplication.createHttpClient().newCall(request);
    }

}
