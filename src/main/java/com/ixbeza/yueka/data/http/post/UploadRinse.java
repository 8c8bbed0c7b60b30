/*
 * Sends a list of URLs and a type as a form POST to the UploadRinse endpoint. The parsed reply
 * reaches a three-callback Listener on an OkHttp worker thread. Only the URL strings are sent; no
 * file content is uploaded by this method.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.google.gson.Gson;
import com.ixbeza.yueka.data.bean.UploadRinseBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class UploadRinse {
    public static void uploadRinse(Context context,String[] urls,String type, final Listener listener){
                // The Url field holds all URLs as one JSON array, e.g. {"a.png","b.png"} becomes
                // ["a.png","b.png"]. The type is handed to add unchanged.
                FormBody body = new FormBody.Builder().
                add("Url" , new Gson().toJson(urls)).
                add("Type" , type).
                build();
        Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.backend.example/UploadRinse");
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if(listener != null)
                    listener.onError();
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                // A null bean gives onError, code 20000 gives onSuccess, and every other code
                // gives onErrorResponse with the bean.
                UploadRinseBean response = okhttpUtils.parse(httpResponse, UploadRinseBean.class);
                if(listener == null){
                    return;
                }
                if(response == null){
                    listener.onError();
                }else if(response.code==20000 ){
                    listener.onSuccess(response);
                }else{
                    listener.onErrorResponse(response);
                }

            }



        });
    }

    public interface Listener {
        void onSuccess(UploadRinseBean uploadRinseBean);
        void onErrorResponse(UploadRinseBean uploadRinseBean);
        void onError();
    }
}
