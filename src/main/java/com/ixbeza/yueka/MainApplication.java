/*
 * Holds process-wide state: on start it sets the static context and instance, then sets up the
 * chat SDK, EaseUI, the call manager and the file downloader. It tracks live screens in two lists
 * that BaseActivity and BaseLoginActivity fill and empty across their lifecycles. createHttpClient
 * builds the OkHttp client behind the base classes' requests.
 */
package com.ixbeza.yueka;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.ixbeza.yueka.im.CallManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.LinkedList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class MainApplication extends Application {
    public static Context context;
    public static OkHttpClient httpClient;
    private static MainApplication instance;

    private List<Activity> activities = new LinkedList<>();
    private List<Activity> unusedActivities = new LinkedList<>();
    private List<Activity> loginActivities = new LinkedList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        instance = this;
        initChatSdk();
        initDownloader();
    }

    public static MainApplication getInstance(){
        return instance;
    }

    private void initChatSdk(){
        EMOptions options = new EMOptions();
        options.setHuaweiPushAppId("YOUR_HUAWEI_PUSH_APP_ID");//申请的华为推送所生成的appid
        options.setMipushConfig("YOUR_MIPUSH_APP_ID","YOUR_MIPUSH_APP_KEY");//小米推送的appid和appkey

        EMClient.getInstance().init(context, options);
        EMClient.getInstance().setDebugMode(true);
        // 初始化EaseUI
        EaseUI.getInstance().init(context, options);
        // 初始化im模块
        CallManager.getInstance().init(context);
    }

    private void initDownloader(){
        // 初始化文件下载库
        FileDownloader.setup(context);
    }

    public static Context getContext(){
        return context;
    }

    public static OkHttpClient createHttpClient(){
        // When the yueka.api system property parses as a URL, an interceptor moves each request to
        // that scheme, host and port while keeping its path and query. Otherwise a plain client is
        // built.
        final HttpUrl api = HttpUrl.parse(System.getProperty("yueka.api", ""));
        httpClient = api == null ? new OkHttpClient() : new OkHttpClient.Builder().addInterceptor(chain ->
                chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                        .scheme(api.scheme()).host(api.host()).port(api.port()).build()).build())).build();
        // Each call builds a new client and overwrites the static httpClient, which therefore
        // holds the most recent one.
        return httpClient;
    }

    /**
     * Each activity stays listed until it is destroyed, when removeActivity takes it out again.
     */
    public void addActivity(Activity activity){
        activities.add(activity);
    }

    public void removeActivity(Activity activity){
        activities.remove(activity);
        // Dropping the screen from loginActivities as well keeps finishLoginActivities from
        // touching destroyed login screens.
        loginActivities.remove(activity);
    }

    public void addLoginActivity(Activity activity){
        loginActivities.add(activity);
    }

    public void finishLoginActivities(){
        for (Activity activity : loginActivities){
            if (!activity.isFinishing()){
                activity.finish();
            }
        }
    }

    public void exitApp(){
        // finish() only schedules destruction, so removeActivity runs later and the list does not
        // change during this loop. Screens that are already finishing are skipped.
        for (Activity activity : activities){
            if (!activity.isFinishing()){
                activity.finish();
            }
        }
        // Once every listed screen has been asked to finish, the process is killed outright.
        int pid = android.os.Process.myPid();
        if (pid != 0){
            android.os.Process.killProcess(pid);
        }
    }
}
