/*
 * Builds OkHttp calls for the request classes. Four factories create GET or POST calls, two of
 * them adding a u header with the stored user id, and all use a client from
 * MainApplication.createHttpClient(). parse then turns a response body into a Gson bean.
 */
package com.ixbeza.yueka.data.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixbeza.yueka.MainApplication;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class okhttpUtils {

    /**
     * Returns a Call that has not started; the caller must enqueue or execute it, and may do so
     * only once.
     */
    public static Call okcallpost(RequestBody requestBody, String url) {
        Request request = new Request.Builder().url(url)
                .post(requestBody)
                .build();
        return MainApplication.createHttpClient().newCall(request);


    }

    public static Call okcallpostWithheader(Context context, RequestBody requestBody, String url) {
        // "" + turns the id into its string form, so 12 becomes "12".
        Request request = new Request.Builder().addHeader("u", "" + SpUserAlter.getUserId(context))
                .url(url)
                .post(requestBody)
                .build();
        return MainApplication.createHttpClient().newCall(request);


    }

    public static Call okcallget(String url) {
        Request request = new Request.Builder().url(url).get().build();
        return MainApplication.createHttpClient().newCall(request);


    }

    public static Call okcallgetWithheader(Context context, String url) {
        Request request = new Request.Builder().addHeader("u", "" + SpUserAlter.getUserId(context))
                .url(url)
                .get().build();
        return MainApplication.createHttpClient().newCall(request);


    }

    /**
     * The body read as the bean, or null when it is empty or no JSON, such as an error page.
     */
    public static <T> T parse(Response response, Class<T> type) throws IOException {
        try {
            // Reading the body can throw an IOException, which is not caught and goes to the
            // caller. The HTTP status is never checked, so a non-2xx reply with a JSON body still
            // yields a bean.
            return new Gson().fromJson(response.body().string(), type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
