package com.ixbeza.yueka.data.http;

import android.content.Context;

import com.ixbeza.yueka.MainApplication;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;

public class okhttpUtils {

    public static Call okcallpost(RequestBody requestBody, String url) {
        Request request = new Request.Builder().url(url)
                .post(requestBody)
                .build();
        return MainApplication.createHttpClient().newCall(request);


    }

    public static Call okcallpostWithheader(Context context, RequestBody requestBody, String url) {
        Request request = new Request.Builder().addHeader("u", "" + SpUserAlter.getUserId(context))
                .url(url)
                .post(requestBody)
                .build();
        return MainApplication.createHttpClient().newCall(request);


    }

    public static Call okcallget(String url) {
        Request.Builder builder = new Request.Builder().url(url).get();
        Request request = builder.build();
        return MainApplication.createHttpClient().newCall(request);


    }

    public static Call okcallgetWithheader(Context context, String url) {
        Request request = new Request.Builder().addHeader("u", "" + SpUserAlter.getUserId(context))
                .url(url)
                .get().build();
        return MainApplication.createHttpClient().newCall(request);


    }


}
