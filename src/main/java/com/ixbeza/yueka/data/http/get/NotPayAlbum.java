package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.google.gson.d;
import com.ixbeza.yueka.data.bean.NotPayAlbumBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.e;
import okhttp3.f;
import okhttp3.z;

/**
 * Request wrapper for unpaid albums; results come back only through Listener callbacks.
 */
public class NotPayAlbum {
    public interface Listener{
        void onError() ;
        void onSuccess(NotPayAlbumBean bean);
        void onErrorResponse(NotPayAlbumBean bean);
    }

    /**
     * Sends the request with no query parameters. onError fires only when listener is non-null.
     * Any other reply goes to onSuccess or onErrorResponse.
     */
    public static void getnotPayAlbum(Context context ,final Listener listener){
        e call =okhttpUtils.okcallgetWithheader(context, "https://api.booking-service.example/NotPayAlbum");
        call.a( new f() {
            @Override
            public void onFailure(e call, IOException e) {
                if(listener!=null){
                    listener.onError();
                }
            }

            @Override
            public void onResponse(e call, z response) throws IOException {
                NotPayAlbumBean bean =new d().a(response.e().d(),NotPayAlbumBean.class);
                // Code 20000 is the only value routed to onSuccess; every other code reaches
                // onErrorResponse with the same bean.
                if(bean.code==20000){
                    listener.onSuccess(bean);
                }else{
                    listener.onErrorResponse(bean);
                }
            }
        });
    }
}
