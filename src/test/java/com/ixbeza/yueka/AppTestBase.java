package com.ixbeza.yueka;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.backend.BackendServer;

/** Shared test plumbing: the backend stand-in, the app pointed at it, and waiting on the main looper. */
public class AppTestBase {
    public static BackendServer server;

    public static synchronized BackendServer startBackend() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("yueka.api", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds; network callbacks post to it from OkHttp's threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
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
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static int phoneCounter;

    /** A phone number no test has used yet. */
    public static synchronized String newPhone() {
        return String.format("139%08d", (System.currentTimeMillis() / 1000 % 100000) * 1000 + phoneCounter++);
    }

    /**
     * Registers a fresh user on the backend (password 123456) and stores it as the signed-in user,
     * as a sign-in does; returns its user id.
     */
    public static int signInNewUser() throws Exception {
        String phone = newPhone();
        OkHttpClient client = new OkHttpClient();
        client.newCall(new Request.Builder().url(server.baseUrl() + "/PhoneCode?phone=" + phone + "&type=1")
                .build()).execute().close();
        String body = client.newCall(new Request.Builder().url(server.baseUrl() + "/Register")
                .post(new FormBody.Builder().add("phone", phone).add("password", "123456")
                        .add("code", server.smsCode(phone, 1)).build()).build()).execute().body().string();
        JsonObject data = new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data");
        Context app = RuntimeEnvironment.getApplication();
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
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
