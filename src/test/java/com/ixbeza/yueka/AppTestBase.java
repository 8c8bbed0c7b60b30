package com.ixbeza.yueka;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.sun.net.httpserver.HttpServer;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.backend.BackendServer;

/**
 * Shared test plumbing: the backend stand-in, the app pointed at it, waiting on the main looper, the
 * screens' views, and requests to the backend as a user.
 */
public class AppTestBase {
    public static BackendServer server;

    /**
     * The server is started once per JVM, and port 0 takes a free port. The property is set on
     * every call, so this also undoes answerWithErrorPage().
     */
    public static synchronized BackendServer startBackend() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("yueka.api", server.baseUrl());
        return server;
    }

    private static HttpServer errorPage;

    /**
     * Points the app at a server that answers every request with a 502 error page (HTML, no JSON),
     * as a proxy does when the backend is down; startBackend() points it back.
     */
    public static synchronized void answerWithErrorPage() throws Exception {
        // The server is created once and reused, and port 0 picks a free port.
        if (errorPage == null) {
            errorPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            errorPage.createContext("/", exchange -> {
                byte[] body = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
                // sendResponseHeaders takes the body's length in bytes.
                exchange.sendResponseHeaders(502, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            errorPage.start();
        }
        System.setProperty("yueka.api", "http://127.0.0.1:" + errorPage.getAddress().getPort());
    }

    /** Runs the main looper until the condition holds; network callbacks post to it from OkHttp's threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s of wall-clock time. The condition is checked after each idle, so
        // one that already holds returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // The pause lets OkHttp's threads post their callbacks before the next idle runs them.
            Thread.sleep(20);
        }
    }

    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Asserts that the screen started the given activity, and starts it as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so a second next() from the same screen sees
        // the start after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // The new screen is built from the started intent, so its extras reach it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static int phoneCounter;

    /** A phone number no test has used yet. */
    public static synchronized String newPhone() {
        // Example: seconds ending in 12345 and counter 7 give 12345007, so "13912345007". A run
        // stays unique while it draws under 1000 numbers. The seconds part repeats every 100000 s.
        return String.format("139%08d", (System.currentTimeMillis() / 1000 % 100000) * 1000 + phoneCounter++);
    }

    /**
     * Registers a fresh user on the backend (password 123456) and stores it as the signed-in user,
     * as a sign-in does; returns its user id.
     */
    public static int signInNewUser() throws Exception {
        String phone = newPhone();
        // The code must be requested first. smsCode reads the code the server made for this phone
        // with type 1.
        api(-1, "/PhoneCode?phone=" + phone + "&type=1");
        JsonObject data = api(-1, "/Register", "phone", phone, "password", "123456",
                "code", server.smsCode(phone, 1)).getAsJsonObject("data");
        Context app = RuntimeEnvironment.getApplication();
        // Stored as a sign-in stores it, so screens built afterwards see a signed-in user.
        SpUserAlter.setUserId(app, data.get("userId").getAsInt());
        SpUserAlter.setPhone(app, phone);
        SpUserAlter.setNickname(app, data.get("nickName").getAsString());
        return data.get("userId").getAsInt();
    }

    public static void simulateLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // Both the wall time and the elapsed-realtime stamp are set. A Location without them is
        // not complete for the platform.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        // Runs the listeners' posted callbacks now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the screens ----

    /** The view with this id on a screen (an Activity) or in a view. */
    public static View view(Object screen, int id) {
        // Anything that is not an Activity is cast to View, so another type throws
        // ClassCastException.
        return screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
    }

    /** The text of the TextView with this id on a screen (an Activity) or in a view. */
    public static String text(Object screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    public static void click(Object screen, int id) {
        view(screen, id).performClick();
    }

    /** Clicks, then runs the pending fragment transactions and the main looper's due tasks (a tab's switch). */
    public static void clickAndSettle(Activity activity, int id) {
        click(activity, id);
        // Tabs switch by fragment transaction. Until it runs, the old fragment is still the
        // current one.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the EditText with this id on a screen (an Activity) or in a view. */
    public static void type(Object screen, int id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static void waitForToast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the chat is signed in as the user, as the app signs in: "51yk_" + userId. */
    public static void waitForChatSignIn(int userId) throws Exception {
        waitUntil(() -> ("51yk_" + userId).equals(EMClient.getInstance().getCurrentUser()));
    }

    /** Measures and lays the view out at width x height pixels, as a phone's screen does. */
    public static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    // ---- the backend, as a user ----

    /**
     * The backend's whole answer (code, msg, data) to a request as the user (header u; -1: nobody):
     * a GET without form keys and values, else a POST of that form.
     */
    public static JsonObject api(int userId, String path, String... formKeysAndValues) throws Exception {
        // With userId -1 the header goes out as "u: -1".
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path).header("u", "" + userId);
        if (formKeysAndValues.length > 0) {
            FormBody.Builder form = new FormBody.Builder();
            // Arguments come as key, value pairs. An odd count throws
            // ArrayIndexOutOfBoundsException at the last key.
            for (int i = 0; i < formKeysAndValues.length; i += 2) {
                form.add(formKeysAndValues[i], formKeysAndValues[i + 1]);
            }
            request.post(form.build());
        }
        // A synchronous call on the test thread. A body that is not a JSON object makes
        // getAsJsonObject throw.
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        return new JsonParser().parse(body).getAsJsonObject();
    }

    /** Creates an order through the app's request (path and form) for the user; returns its id. */
    public static int newOrder(int userId, String path, String... formKeysAndValues) throws Exception {
        return api(userId, path, formKeysAndValues).getAsJsonObject("data").get("orderId").getAsInt();
    }

    /** A sent order made as the app's SendOrderPay makes it, for the user; unpaid. */
    public static int newSentOrder(int userId) throws Exception {
        // Fixed order fields, the same for every call: service 1, 10 items, paid with alipay.
        return newOrder(userId, "/SendOrderPay", "serviceId", "1", "num", "10", "address", "人民广场",
                "longitude", "121.4726", "latitude", "31.2317", "startTime", "2025-11-11 10:00:00", "remark", "",
                "payCode", "alipay", "userName", "李雷");
    }

    /** The order as the server holds it (GetOrderInfo's data). */
    public static JsonObject orderInfo(int userId, int orderId) throws Exception {
        return api(userId, "/GetOrderInfo?orderId=" + orderId).getAsJsonObject("data");
    }

    public static int orderState(int userId, int orderId) throws Exception {
        return orderInfo(userId, orderId).get("orderState").getAsInt();
    }
}
