/*
 * Requests the unpaid album list with an asynchronous GET to the NotPayAlbum endpoint and parses
 * the reply into a NotPayAlbumBean. The bean's code decides which Listener method runs. A
 * transport failure and an unparseable reply both end in onError.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.NotPayAlbumBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NotPayAlbum {
    public interface Listener{
        void onError() ;
        void onSuccess(NotPayAlbumBean bean);
        void onErrorResponse(NotPayAlbumBean bean);
    }

    public static void getNotPayAlbum(Context context ,final Listener listener){
        // The URL is fixed, and the call is built through okhttpUtils.okcallgetWithheader with the
        // given context.
        Call call = okhttpUtils.okcallgetWithheader(context, "https://api.booking-service.example/NotPayAlbum");
        call.enqueue( new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(listener!=null){
                    listener.onError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                NotPayAlbumBean bean = okhttpUtils.parse(response, NotPayAlbumBean.class);
                if(listener == null){
                    return;
                }
                if(bean == null){
                    listener.onError();
                }else if(bean.code==20000){
                    listener.onSuccess(bean);
                }else{
                    listener.onErrorResponse(bean);
                }
            }
        });
    }
}
