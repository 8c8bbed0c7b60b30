package com.ixbeza.yueka.data.http;

import android.content.Context;

import com.ixbeza.yueka.MainApplication;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;

public class okhttpUtils {

    public static Call okcallpost(RequestBody requestBody, String url) {
        Request request = new Request.Builder().a(url)
                .a(requestBody)
                .b();
        return MainApplication.createHttpClient().a(request);


    }

    public static Call okcallpostWithheader(Context context, RequestBody requestBody, String url) {
        Request request = new Request.Builder().b("u", "" + SpUserAlter.getUserId(context))
                .a(url)
                .a(requestBody)
                .b();
        return MainApplication.createHttpClient().a(request);


    }

    public static Call okcallget(String url) {
        Request.Builder builder = new Request.Builder().a(url).a();
        Request request = builder.b();
        return MainApplication.createHttpClient().a(request);


    }

    public static Call okcallgetWithheader(Context context, String url) {
        Request request = new Request.Builder().b("u", "" + SpUserAlter.getUserId(context))
                .a(url)
                .a().b();
        return MainApplication.createHttpClient().a(request);


    }


}
