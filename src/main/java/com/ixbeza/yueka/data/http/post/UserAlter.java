/*
 * Changes a user profile field through two setUserAlter overloads that share one Listener. The
 * text overload posts type, param1 and param2 as a form through okhttpUtils.okcallpostWithheader.
 * The file overload builds a multipart request by hand: it puts the user id in a header and sends
 * the request with a client from MainApplication.createHttpClient. Both enqueue their call and
 * parse the reply into a UserAlterBean. Both also map the outcome the same way, so callers handle
 * a text change and an image upload alike, on an OkHttp worker thread.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.MainApplication;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;
import com.ixbeza.yueka.data.bean.UserAlterBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UserAlter {

    /**
     * Text overload. All three values are handed to add unchanged, without the "" conversion the
     * other request classes use.
     */
    public static void setUserAlter(Context context,String type,String param1,String param2, final Listener listener){
        FormBody body = new FormBody.Builder().
                add("type" , type).
                add("param1" , param1).
                add("param2" , param2).
                build();
        Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.backend.example/UserAlter");
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if(listener != null)
                    listener.onError();
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                UserAlterBean response = okhttpUtils.parse(httpResponse, UserAlterBean.class);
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
    /**
     * Content type given to every uploaded file part. The file is always labelled image/png; its
     * bytes are not inspected here.
     */
    public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * File overload. Use it when param1 is an image file rather than text.
     */
    public static void setUserAlter(Context context,String type, File file,String param2, final Listener listener){
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_PNG, file);
        // The FORM type makes this multipart/form-data. param1 is a file part with the filename
        // "head_image", and type and param2 are plain text parts.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type",type)
                .addFormDataPart("param1","head_image",fileBody)
                .addFormDataPart("param2" , param2)
                .build();
        // the user id travels in the "u" header
        Request request = new Request.Builder()
                .addHeader("u",""+SpUserAlter.getUserId(context))
                .url("https://api.backend.example/UserAlter")
                .post(requestBody)
                .build();
        // This request is built here rather than through okhttpUtils, so the "u" header is the
        // only header this method adds itself.
        Call call = MainApplication.createHttpClient().newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if(listener != null)
                    listener.onError();
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                // The mapping matches the text overload: a null bean gives onError, code 20000
                // gives onSuccess, and any other code gives onErrorResponse.
                UserAlterBean response = okhttpUtils.parse(httpResponse, UserAlterBean.class);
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
    /**
     * Shared by both overloads. onError means no usable reply, and onErrorResponse means a parsed
     * reply whose code is not 20000.
     */
    public interface Listener {
        void onSuccess(UserAlterBean userAlterBean);
        void onErrorResponse(UserAlterBean userAlterBean);
        void onError();
    }
}
