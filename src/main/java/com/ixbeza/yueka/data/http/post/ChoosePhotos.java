package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.google.gson.d;
import com.ixbeza.yueka.data.bean.ChoosePhotosBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.e;
import okhttp3.f;
import okhttp3.p;
import okhttp3.z;

/**
 * Posts the photos chosen for an order; results come back only through Listener callbacks.
 */
public class ChoosePhotos {
    public interface Listener{
        void onError() ;
        void onSuccess(ChoosePhotosBean bean);
        void onErrorResponse(ChoosePhotosBean bean);
    }
        /**
         * photos is one string as the caller formats it; nothing here splits or checks it. Both
         * fields are concatenated with "", so a null is sent as "null".
         */
        public static void choosePhotos(Context context, String orderId,String photos, final Listener listener){
            p body = new p.a_2()
                    .a("orderId", orderId+"")
                    .a("photos",photos+"")
                    .a();
            e call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/ChoosePhotos");
            call.a(new f() {
                @Override
                public void onFailure(e call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(e call, z response) throws IOException {
                    ChoosePhotosBean bean =new d().a(response.e().d(),ChoosePhotosBean.class);
                    // Code 20000 is the only value routed to onSuccess; every other code reaches
                    // onErrorResponse.
                    if(bean.code==20000){
                        listener.onSuccess(bean);
                    }else{
                        listener.onErrorResponse(bean);
                    }

                }
            });
        }
}
