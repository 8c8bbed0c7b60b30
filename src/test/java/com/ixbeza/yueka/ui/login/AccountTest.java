/*
 * Drives the app's account flows end to end under Robolectric against a stub backend: sign in,
 * register with an SMS code, password reset, log out, the client-side form checks, server refusals
 * and network failures. Each test starts the backend in setUp, then uses the helpers at the bottom
 * to reach the Me tab in a known signed-in or signed-out state. It drives the screens through
 * AppTestBase's type, click and next helpers. Results are checked three ways: the toasts shown,
 * the ids and phones kept by SpUserAlter, and the server's own records. The main field holds the
 * MainActivity controller; resumeMain needs it stopped beforehand.
 */
package com.ixbeza.yueka.ui.login;

import static com.ixbeza.yueka.AppTestBase.click;
import static com.ixbeza.yueka.AppTestBase.clickAndSettle;
import static com.ixbeza.yueka.AppTestBase.latestPopup;
import static com.ixbeza.yueka.AppTestBase.text;
import static com.ixbeza.yueka.AppTestBase.type;
import static com.ixbeza.yueka.AppTestBase.waitForChatSignIn;
import static com.ixbeza.yueka.AppTestBase.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.hyphenate.chat.EMClient;
import com.ixbeza.yueka.AppTestBase;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;
import com.ixbeza.yueka.data.SpUtils.SpUtils;
import com.ixbeza.yueka.ui.MainActivity;
import com.ixbeza.yueka.ui.me.MeSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.BackendServer;

/** Sign in, register, reset the password and log out, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Handle to the stub backend, used to read SMS codes and look up user ids by phone.
     */
    private BackendServer server;
    /**
     * Set by openMeTab and reused by resumeMain; each helper that leaves the Me tab pauses and
     * stops it so resumeMain can restart it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        server = AppTestBase.startBackend();
    }

    @Test
    public void signInFromTheMeTab() throws Exception {
        // The user exists on the server with password 123456, but the phone holds no session, so
        // the Me tab starts signed out.
        String phone = newSignedOutUser();
        LoginActivity login = loginFromMeTab();
        // A wrong password shows the server's msg and keeps the screen.
        type(login, R.id.login_et_phone, phone);
        type(login, R.id.login_et_password, "654321");
        click(login, R.id.login_rl_login);
        waitForToast("账号或密码错误");
        // The refusal must leave the login screen open so the user can retry with the same phone.
        assertTrue(!login.isFinishing());

        type(login, R.id.login_et_password, "123456");
        click(login, R.id.login_rl_login);
        AppTestBase.waitUntil(login::isFinishing);
        int userId = server.userIdByPhone(phone);
        assertEquals(userId, SpUserAlter.getUserId(login));
        assertEquals(phone, SpUserAlter.getPhone(login));
        waitForChatSignIn(userId);
        // The default display name is 用户 plus the phone's last four digits: for 13800000000,
        // substring(7) gives 0000.
        assertMeTabShows(resumeMain(null), "用户" + phone.substring(7));
    }

    @Test
    public void registerWithAnSmsCode() throws Exception {
        // Wiping preferences first makes the Me tab signed out, so its right title button leads to
        // LoginActivity.
        SpUtils.clearAll(RuntimeEnvironment.getApplication());
        LoginActivity login = loginFromMeTab();
        click(login, R.id.login_tv_register);
        LoginRegisterActivity register = AppTestBase.next(login, LoginRegisterActivity.class);

        click(register, R.id.register_ll_protocol);
        LoginProtocolActivity protocol = AppTestBase.next(register, LoginProtocolActivity.class);
        assertEquals("用户协议", text(protocol, R.id.title_tv_center));
        assertEquals("http://admin.appservice.example/home/agreement.html",
                shadowOf((WebView) protocol.findViewById(R.id.me_wv_main)).getLastLoadedUrl());

        String phone = AppTestBase.newPhone();
        type(register, R.id.register_et_phone, phone);
        click(register, R.id.register_iv_send);
        waitForToast("验证码发送成功");
        // The send button turns into a countdown once a code is sent; advancing the main looper by
        // one second must move it from 59s to 58s.
        assertEquals("59s", text(register, R.id.register_tv_send));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58s", text(register, R.id.register_tv_send));

        type(register, R.id.register_et_password, "abcdef");
        // Uses the code the backend recorded for this phone; the second argument picks the code's
        // kind, and registration uses 1.
        type(register, R.id.register_et_authcode, server.smsCode(phone, 1));
        click(register, R.id.register_rl_register);
        AppTestBase.waitUntil(register::isFinishing);
        // A successful registration closes the login screen under it as well, so the back stack
        // returns straight to MainActivity.
        assertTrue(login.isFinishing());
        int userId = server.userIdByPhone(phone);
        assertTrue(userId > 0);
        assertEquals(userId, SpUserAlter.getUserId(register));
        waitForChatSignIn(userId);
        // Registration ends by starting MainActivity; resumeMain checks that intent and hands it
        // to the existing instance.
        assertMeTabShows(resumeMain(shadowOf(register).getNextStartedActivity()), "用户" + phone.substring(7));
    }

    @Test
    public void resetThePasswordThenSignInWithTheNewOne() throws Exception {
        String phone = newSignedOutUser();
        LoginActivity login = loginFromMeTab();
        click(login, R.id.login_tv_repassword);
        LoginRepwdActivity repwd = AppTestBase.next(login, LoginRepwdActivity.class);
        type(repwd, R.id.repassword_et_phone, phone);
        click(repwd, R.id.repassword_rl_send);
        waitForToast("验证码发送成功");
        type(repwd, R.id.repassword_et_password, "newpass1");
        // Reset codes are read with kind 3, unlike the 1 used for registration.
        type(repwd, R.id.repassword_et_authcode, server.smsCode(phone, 3));
        click(repwd, R.id.repassword_rl_modify);
        AppTestBase.waitUntil(repwd::isFinishing);
        // Read directly rather than waited for: the toast is already shown by the time the screen
        // is finishing.
        assertEquals("密码重置成功，已登录", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        int userId = server.userIdByPhone(phone);
        assertEquals(userId, SpUserAlter.getUserId(repwd));
        waitForChatSignIn(userId);
        assertMeTabShows(resumeMain(shadowOf(repwd).getNextStartedActivity()), "用户" + phone.substring(7));

        // A fresh LoginActivity confirms the reset on the server: the old password 123456 is now
        // refused and only newpass1 signs in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.login_et_phone, phone);
        type(again, R.id.login_et_password, "123456");
        click(again, R.id.login_rl_login);
        waitForToast("账号或密码错误");
        type(again, R.id.login_et_password, "newpass1");
        click(again, R.id.login_rl_login);
        AppTestBase.waitUntil(again::isFinishing);
    }

    @Test
    public void logOutFromSettings() throws Exception {
        MeSettingActivity settings = settingsOfASignedInUser();
        MainActivity activity = main.get();
        click(settings, R.id.me_iv_logout);
        View dialog = latestPopup().getContentView();
        assertEquals("确定退出当前账号吗？", text(dialog, R.id.dialog_tv_hint1));
        click(dialog, R.id.dialog_tv_ok);
        assertEquals("已经退出当前账号", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        // After logout the stored user id falls back to -1, and the chat client has no current
        // user.
        assertEquals(-1, SpUserAlter.getUserId(settings));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertMeTabShows(resumeMain(null), activity.getString(R.string.login_now));
    }

    @Test
    public void eachFormChecksItsFieldsInOrder() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row makes one more field valid than the row before, so the toast tracks the order
        // of the checks. Phone 1380000000 has ten digits and is rejected; 12345 is too short, and
        // a 21-character password is too long.
        String[][] loginCases = {{"", "", "请输入手机号"}, {"1380000000", "", "请输入正确的手机号"},
                {"13800000000", "", "请输入密码"}, {"13800000000", "12345", "密码长度应为6-20位"},
                {"13800000000", "123456789012345678901", "密码长度应为6-20位"}};
        assertChecks(login, R.id.login_rl_login, new int[]{R.id.login_et_phone, R.id.login_et_password}, loginCases);

        LoginRegisterActivity register = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // The send-code button checks the phone on its own before any request is made.
        click(register, R.id.register_iv_send);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        String[][] registerCases = {{"", "", "", "请输入手机号"}, {"138", "", "", "请输入正确的手机号"},
                {"13800000000", "", "", "请输入密码"}, {"13800000000", "12345", "", "密码不能少于6位"},
                {"13800000000", "123456", "", "请输入验证码"}};
        assertChecks(register, R.id.register_rl_register, new int[]{R.id.register_et_phone,
                R.id.register_et_password, R.id.register_et_authcode}, registerCases);

        LoginRepwdActivity repwd = Robolectric.buildActivity(LoginRepwdActivity.class).setup().get();
        String[][] repwdCases = {{"", "", "", "请输入注册时的手机号"}, {"138", "", "", "请输入正确的手机号"},
                {"13800000000", "", "", "请输入新密码"}, {"13800000000", "12345", "", "密码不能少于6位"},
                {"13800000000", "123456", "", "请输入验证码"}};
        assertChecks(repwd, R.id.repassword_rl_modify, new int[]{R.id.repassword_et_phone,
                R.id.repassword_et_password, R.id.repassword_et_authcode}, repwdCases);
    }

    /** Each case fills the fields in order, submits, and expects the toast in its last column. */
    private static void assertChecks(Activity screen, int submit, int[] fields, String[][] cases) {
        // The same screen is reused, so every case retypes all fields; a value left over from the
        // previous case cannot leak into the next one.
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) {
                type(screen, fields[i], c[i]);
            }
            click(screen, submit);
            // The toast is read right after the click with no waiting, so these checks must show
            // their toast synchronously, before any request.
            assertEquals(c[fields.length], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void serverErrorsShowTheServersMsg() throws Exception {
        LoginRegisterActivity register = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        // A registered phone gets no code; a wrong code is refused and nobody is signed in.
        type(register, R.id.register_et_phone, "13800000000");
        // 13800000000 counts as already registered on the stub backend, so asking for its code is
        // refused.
        click(register, R.id.register_iv_send);
        waitForToast("该手机号已注册");
        String phone = AppTestBase.newPhone();
        type(register, R.id.register_et_phone, phone);
        click(register, R.id.register_iv_send);
        waitForToast("验证码发送成功");
        type(register, R.id.register_et_password, "123456");
        // Picks a code guaranteed to differ from the real one: if the server's code is 000000 it
        // sends 111111, otherwise 000000.
        type(register, R.id.register_et_authcode, "000000".equals(server.smsCode(phone, 1)) ? "111111" : "000000");
        click(register, R.id.register_rl_register);
        waitForToast("验证码错误");
        // A refused code must create no account on the server and no session on the phone, and it
        // keeps the form open.
        assertEquals(-1, server.userIdByPhone(phone));
        assertEquals(-1, SpUserAlter.getUserId(register));
        assertTrue(!register.isFinishing());

        // Resetting needs a registered phone.
        LoginRepwdActivity repwd = Robolectric.buildActivity(LoginRepwdActivity.class).setup().get();
        type(repwd, R.id.repassword_et_phone, phone);
        click(repwd, R.id.repassword_rl_send);
        // The phone above was never registered because its code was wrong, so a reset request for
        // it is refused.
        waitForToast("该手机号未注册");
    }

    @Test
    public void signedOutMeTabStaysSignedOutWhenTheNetworkFails() throws Exception {
        MeSettingActivity settings = settingsOfASignedInUser();
        MainActivity activity = main.get();
        click(settings, R.id.me_iv_logout);
        click(latestPopup().getContentView(), R.id.dialog_tv_ok);

        // Points the API at an address that does not answer, so requests made after this fail at
        // the network level.
        System.setProperty("yueka.api", "http://127.0.0.1:1");
        try {
            // The Me tab's UserInfo request fails: it must not replay the last user's answer.
            assertMeTabShows(resumeMain(null), activity.getString(R.string.login_now));
        } finally {
            // Runs even when the assertion fails, so the following lines and later tests call the
            // backend again.
            AppTestBase.startBackend();
        }
        // The failed request must not bring back the last user's id or chat session.
        assertEquals(-1, SpUserAlter.getUserId(activity));
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void anErrorPageShowsEachScreensErrorText() throws Exception {
        MeSettingActivity settings = settingsOfASignedInUser();
        MainActivity activity = main.get();
        // Taken before the error pages begin, while the server still answers normally.
        String nickname = SpUserAlter.getNickname(activity);
        AppTestBase.answerWithErrorPage();
        try {
            // The Me tab keeps the signed-in user's name, and offers to sign in once signed out.
            resumeMain(null);
            // Gives the failing UserInfo request a second to finish before checking that the name
            // did not change.
            AppTestBase.idleFor(1000);
            assertEquals(nickname, text(activity, R.id.me_tv_name));
            // Stopped so the later resumeMain can restart it after logout.
            main.pause().stop();
            click(settings, R.id.me_iv_logout);
            click(latestPopup().getContentView(), R.id.dialog_tv_ok);
            assertMeTabShows(resumeMain(null), activity.getString(R.string.login_now));

            // Sign in, the codes and the register and reset forms each show the network error.
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Activity register = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
            Activity repwd = Robolectric.buildActivity(LoginRepwdActivity.class).setup().get();
            type(login, R.id.login_et_phone, "13800000000");
            type(login, R.id.login_et_password, "123456");
            type(register, R.id.register_et_phone, "13800000000");
            type(register, R.id.register_et_password, "123456");
            type(register, R.id.register_et_authcode, "123456");
            type(repwd, R.id.repassword_et_phone, "13800000000");
            type(repwd, R.id.repassword_et_password, "123456");
            type(repwd, R.id.repassword_et_authcode, "123456");
            // Each row is a screen and the button to press on it; the register and reset screens
            // appear twice, once for sending the code and once for submitting.
            Object[][] submits = {{login, R.id.login_rl_login}, {register, R.id.register_iv_send},
                    {register, R.id.register_rl_register}, {repwd, R.id.repassword_rl_send},
                    {repwd, R.id.repassword_rl_modify}};
            for (Object[] submit : submits) {
                // Every row expects the same error_http text, so the previous toast is cleared;
                // otherwise waitForToast could match the last row's toast at once.
                ShadowToast.reset();
                click(submit[0], (int) submit[1]);
                waitForToast(activity.getString(R.string.error_http));
            }
        } finally {
            AppTestBase.startBackend();
        }
    }

    // ---- helpers ----

    /** Registers a fresh user (password 123456) on the server, signed out on the phone; returns its phone. */
    private String newSignedOutUser() throws Exception {
        // signInNewUser leaves the new user's phone in preferences; it is read before clearAll
        // wipes the local session.
        AppTestBase.signInNewUser();
        String phone = SpUserAlter.getPhone(RuntimeEnvironment.getApplication());
        SpUtils.clearAll(RuntimeEnvironment.getApplication());
        return phone;
    }

    private MainActivity openMeTab() throws Exception {
        // The controller is kept in the field so later steps can stop, restart and resume this
        // same instance.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        clickAndSettle(main.get(), R.id.main_tab_tv_me);
        return main.get();
    }

    /** Signed out: the Me tab shows login_now and its settings row opens LoginActivity. */
    private LoginActivity loginFromMeTab() throws Exception {
        MainActivity activity = openMeTab();
        // Waits for the signed-out label before clicking, so the right title button opens login
        // and not settings.
        assertMeTabShows(activity, activity.getString(R.string.login_now));
        click(activity, R.id.title_rl_right);
        LoginActivity login = AppTestBase.next(activity, LoginActivity.class);
        // Stops MainActivity as the login screen covers it, the state that resumeMain's restart
        // needs.
        main.pause().stop();
        return login;
    }

    /** A fresh user signed in: the Me tab shows its nickname, chat is signed in; then settings. */
    private MeSettingActivity settingsOfASignedInUser() throws Exception {
        int userId = AppTestBase.signInNewUser();
        MainActivity activity = openMeTab();
        // The nickname appears only after the Me tab loads the user, so this waits for that load
        // before moving on.
        assertMeTabShows(activity, SpUserAlter.getNickname(activity));
        waitForChatSignIn(userId);
        click(activity, R.id.title_rl_right);
        MeSettingActivity settings = AppTestBase.next(activity, MeSettingActivity.class);
        // Stopped for the same reason as in loginFromMeTab.
        main.pause().stop();
        return settings;
    }

    /** Back on MainActivity (singleTask: the started intent goes to the existing one). */
    private MainActivity resumeMain(Intent started) {
        if (started != null) {
            // A finishing flow must have asked for MainActivity and nothing else.
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        }
        main.restart();
        if (started != null) {
            // Delivered between restart and resume, as the system does for an intent sent to an
            // existing singleTask instance.
            main.newIntent(started);
        }
        main.resume();
        return main.get();
    }

    private static void assertMeTabShows(MainActivity activity, String name) throws Exception {
        // Polls until the Me tab's name label equals the expected text, because it is filled in
        // after an asynchronous load.
        AppTestBase.waitUntil(() -> name.equals(text(activity, R.id.me_tv_name)));
    }
}
