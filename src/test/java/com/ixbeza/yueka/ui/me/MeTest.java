/*
 * Robolectric tests of the Me tab and its settings pages: profile avatar, name and sex, password
 * change, feedback, help pages, calling customer service with its permission paths, and clearing
 * the cache. Most tests sign in a fresh user against the stub backend started in setUp. They then
 * move between screens with the local click helper, which presses a view and returns the activity
 * that press started. Results are checked in local preferences through SpUserAlter and on the
 * server through api calls, userInfo and login. The main field holds the current MainActivity
 * controller so a test can cycle it and make the Me tab reload.
 */
package com.ixbeza.yueka.ui.me;

import static com.ixbeza.yueka.AppTestBase.api;
import static com.ixbeza.yueka.AppTestBase.latestPopup;
import static com.ixbeza.yueka.AppTestBase.text;
import static com.ixbeza.yueka.AppTestBase.type;
import static com.ixbeza.yueka.AppTestBase.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbeza.yueka.AppTestBase;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;
import com.ixbeza.yueka.ui.MainActivity;
import com.ixbeza.yueka.ui.login.LoginActivity;
import com.ixbeza.yueka.ui.login.LoginProtocolActivity;
import com.ixbeza.yueka.ui.login.LoginRegisterActivity;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * Native graphics makes Bitmap encoding and decoding work on real pixels, so the cropped avatar's
 * size can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest {
    /**
     * The application used for permissions, files, preferences and string lookups.
     */
    private Application app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        AppTestBase.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void editProfileAvatarNameAndSex() throws Exception {
        int userId = AppTestBase.signInNewUser();
        // The avatar is written under external storage and read from the gallery, so storage is
        // mounted and read permission is granted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final MainActivity me = meTab();
        final TextView name = (TextView) me.findViewById(R.id.me_tv_name);
        // Waits for the Me tab to load the user before opening the profile.
        AppTestBase.waitUntil(() -> name.getText().toString().equals(SpUserAlter.getNickname(app)));
        final MeModifydataActivity data = click(me, R.id.me_rv_avator, MeModifydataActivity.class);

        // The avatar: pick a 40x30 picture in the gallery, cropped square into the app's picture file.
        AppTestBase.click(data, R.id.data_rl_1);
        ShadowActivity.IntentForResult pick = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 40x30 picture: a square crop keeps the short side, so the saved avatar must be
            // 30x30.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the gallery pick with a file URI, as a gallery would hand back its choice.
        shadowOf(data).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitForToast("修改成功");
        byte[] jpeg = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "DCIM/myYuekaPictures/imageavator.jpg").toPath());
        Bitmap cropped = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(30, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
        String avatar = userInfo(userId).get("avatar").getAsString();
        // The avatar is uploaded, so the server stores a URL under its files path; the phone keeps
        // the same URL.
        assertTrue(avatar.startsWith(AppTestBase.server.baseUrl() + "/files/"));
        assertEquals(avatar, SpUserAlter.getAvatar(app));

        // The name.
        MeModifynameActivity nameScreen = click(data, R.id.data_rl_2, MeModifynameActivity.class);
        type(nameScreen, R.id.me_et_name, "小明");
        AppTestBase.click(nameScreen, R.id.title_rl_right);
        AppTestBase.waitUntil(nameScreen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小明", SpUserAlter.getNickname(app));
        assertEquals("小明", userInfo(userId).get("nickName").getAsString());

        // The sex: the new user's is 2 (保密); choose 女.
        MeModifysexActivity sexScreen = click(data, R.id.data_rl_3, MeModifysexActivity.class);
        AppTestBase.click(sexScreen, R.id.me_rl_woman);
        AppTestBase.click(sexScreen, R.id.title_rl_right);
        AppTestBase.waitUntil(sexScreen::isFinishing);
        // Choosing 女 stores sex 0, both locally and on the server.
        assertEquals(0, SpUserAlter.getGender(app));
        assertEquals(0, userInfo(userId).get("sex").getAsInt());

        // Back on the profile and then on the Me tab, which loads UserInfo again at its start.
        data.onStart();
        assertEquals("小明", text(data, R.id.data_tv_2));
        assertEquals("女", text(data, R.id.data_tv_3));
        data.finish();
        // Cycling the controller makes the Me tab load UserInfo again and show the new name.
        main.pause().stop().restart().resume();
        AppTestBase.waitUntil(() -> name.getText().toString().equals("小明"));
        final ImageView avatarView = (ImageView) me.findViewById(R.id.me_rv_avator);
        // The avatar view (a RoundedImageView) shows the 30x30 picture Picasso fetched from the server's URL.
        // Picasso hands its results over after a 200 ms delay on its own thread: let the clock run.
        AppTestBase.waitUntil(() -> {
            // Each poll moves the main looper on by 100 ms, so Picasso's delayed handover can
            // reach the view.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return avatarView.getDrawable() instanceof RoundedDrawable
                    && ((RoundedDrawable) avatarView.getDrawable()).getSourceBitmap().getWidth() == 30;
        });
    }

    @Test
    public void changePassword() throws Exception {
        AppTestBase.signInNewUser();
        String phone = SpUserAlter.getPhone(app);
        MeModifypwdActivity pwd = click(settings(), R.id.me_rl_1, MeModifypwdActivity.class);
        savePassword(pwd, "123456", "abc12345");
        AppTestBase.waitUntil(pwd::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The old password must now be refused and the new one accepted; the expected codes are
        // the server's answers for each case.
        assertEquals(41004, login(phone, "123456").get("code").getAsInt());
        assertEquals(20000, login(phone, "abc12345").get("code").getAsInt());
    }

    @Test
    public void feedback() throws Exception {
        int userId = AppTestBase.signInNewUser();
        MeSuggestionActivity suggestion = click(settings(), R.id.me_rl_suggestion, MeSuggestionActivity.class);
        type(suggestion, R.id.me_et_old, "希望多些摄影师");
        AppTestBase.click(suggestion, R.id.title_rl_right);
        AppTestBase.waitUntil(suggestion::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The server holds exactly one feedback entry for this user, the text typed above.
        assertEquals("[希望多些摄影师]", AppTestBase.server.feedback(userId).toString());
    }

    @Test
    public void helpPagesLoadTheirUrls() throws Exception {
        // The agreement, from the Me tab signed out: avatar → login → register → 用户协议.
        LoginActivity login = click(meTab(), R.id.me_rv_avator, LoginActivity.class);
        LoginRegisterActivity register = click(login, R.id.login_tv_register, LoginRegisterActivity.class);
        assertEquals("http://admin.appservice.example/home/agreement.html",
                url(click(register, R.id.register_ll_protocol, LoginProtocolActivity.class)));

        // Signing in is needed from here on, since settings opens from the Me tab only for a
        // signed-in user.
        AppTestBase.signInNewUser();
        MeSettingActivity settings = settings();
        assertEquals("http://admin.app.example/help/index.html",
                url(click(settings, R.id.me_rl_aboutus, MeAboutusActivity.class)));
        assertEquals("http://admin.app.example/help/problem.html",
                url(click(settings, R.id.me_rl_questions, MeQuestionsActivity.class)));
    }

    @Test
    public void callCustomerService() throws Exception {
        AppTestBase.signInNewUser();
        MeSettingActivity settings = settings();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        AppTestBase.click(settings, R.id.me_rl_phone);
        // With the permission granted, the call starts at once with no request.
        Intent call = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + app.getString(R.string.me_set_phone400_dailnow), call.getData().toString());

        // Denied: the system asks, the user refuses, and the dialog offers the system settings. (Robolectric's
        // PackageManager.checkPermission grants whatever the app declares: hide the declaration.)
        Arrays.asList(shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .requestedPermissions).replaceAll(p -> Manifest.permission.CALL_PHONE.equals(p) ? "" : p);
        AppTestBase.click(settings, R.id.me_rl_phone);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        // An interrupted request answers with empty arrays and changes nothing.
        settings.onRequestPermissionsResult(shadowOf(settings).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // A real denial leads to a dialog that points to the system settings.
        settings.onRequestPermissionsResult(shadowOf(settings).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        PopupWindow dialog = latestPopup();
        assertTrue(dialog.isShowing());
        assertEquals("您未允许约咔获取电话权限，您可在系统设置中开启",
                text(dialog.getContentView(), R.id.dialog_tv_hint1));
        AppTestBase.click(dialog.getContentView(), R.id.dialog_tv_ok);
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        assertEquals("package:" + app.getPackageName(), open.getData().toString());

        // The page is made again (a configuration change) while the system asks; the user allows: it calls.
        ActivityController<MeSettingActivity> again = Robolectric.buildActivity(MeSettingActivity.class).setup();
        AppTestBase.click(again.get(), R.id.me_rl_phone);
        // The request code is taken from the first instance, and the result is delivered to the
        // recreated one, which must still place the call.
        int requestCode = shadowOf(again.get()).getLastRequestedPermission().requestCode;
        again.recreate().get().onRequestPermissionsResult(requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CALL, shadowOf(again.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void clearCache() throws Exception {
        AppTestBase.signInNewUser();
        File cached = new File(app.getCacheDir(), "old.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 3 x 1024 = 3072 bytes, which settings shows as 3.00KB.
            out.write(new byte[3 * 1024]);
        }
        MeSettingActivity settings = settings();
        TextView size = (TextView) settings.findViewById(R.id.me_tv_size);
        assertEquals("3.00KB", size.getText().toString());
        AppTestBase.click(settings, R.id.me_rl_2);
        assertEquals("清除缓存成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        // After clearing, the file is gone and the label shows 0K.
        assertEquals("0K", size.getText().toString());
    }

    @Test
    public void passwordChecksAndServerRefusals() throws Exception {
        int userId = AppTestBase.signInNewUser();
        MeSettingActivity settings = settings();
        MeModifypwdActivity pwd = click(settings, R.id.me_rl_1, MeModifypwdActivity.class);
        // Blank old password, blank new password and a five-character new one are each stopped
        // before any request.
        savePassword(pwd, "", "abc12345");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        savePassword(pwd, "123456", "");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        savePassword(pwd, "123456", "abc12");
        assertEquals("新密码不能少于6位", ShadowToast.getTextOfLatestToast());
        // A wrong old password reaches the server, is refused, and leaves the page open; the
        // original password still signs in.
        savePassword(pwd, "654321", "abc12345");
        waitForToast("原密码错误");
        assertFalse(pwd.isFinishing());
        assertEquals(20000, login(SpUserAlter.getPhone(app), "123456").get("code").getAsInt());

        // Feedback the server refuses (the session is gone) shows 提交失败 and keeps the page.
        MeSuggestionActivity suggestion = click(settings, R.id.me_rl_suggestion, MeSuggestionActivity.class);
        type(suggestion, R.id.me_et_old, "看不到");
        // A stored id of -1 makes the request count as coming from nobody, so the server refuses
        // it.
        SpUserAlter.setUserId(app, -1);
        AppTestBase.click(suggestion, R.id.title_rl_right);
        waitForToast("提交失败");
        assertFalse(suggestion.isFinishing());
        // The refused feedback is not stored on the server.
        assertTrue(AppTestBase.server.feedback(userId).isEmpty());
    }

    private MainActivity meTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AppTestBase.click(main.get(), R.id.main_tab_tv_me);
        // Runs the tab switch's fragment transaction now, so the Me tab's views exist when this
        // returns.
        main.get().getFragmentManager().executePendingTransactions();
        return main.get();
    }

    private MeSettingActivity settings() {
        return click(meTab(), R.id.title_rl_right, MeSettingActivity.class);
    }

    /**
     * Presses a view and returns the activity of the given class that the press started.
     */
    private static <T extends Activity> T click(Activity from, int id, Class<T> next) {
        AppTestBase.click(from, id);
        return AppTestBase.next(from, next);
    }

    private static void savePassword(MeModifypwdActivity pwd, String old, String fresh) {
        type(pwd, R.id.me_et_old, old);
        type(pwd, R.id.me_et_new, fresh);
        AppTestBase.click(pwd, R.id.title_rl_right);
    }

    private static String url(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.me_wv_main)).getLastLoadedUrl();
    }

    private static JsonObject userInfo(int userId) throws Exception {
        // Fetches the user's profile from the server as that user and returns its data object.
        return api(userId, "/UserInfo").getAsJsonObject("data");
    }

    /** Signs in by phone as the app does, nobody signed in; the whole answer. */
    private static JsonObject login(String phone, String password) throws Exception {
        // User id -1 sends the request with nobody signed in; the remaining arguments are
        // name/value pairs.
        return api(-1, "/LoginPhone", "username", phone, "password", password);
    }
}
