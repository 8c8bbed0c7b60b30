package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.google.gson.d;
import com.ixbeza.yueka.data.bean.AlbumPayBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.e;
import okhttp3.f;
import okhttp3.p;
import okhttp3.z;

/**
 * Posts payment for chosen album photos; results come back only through Listener callbacks.
 */
public class AlbumPay {
    public interface Listener{
        void onError() ;
        void onSuccess(AlbumPayBean bean);
        void onErrorResponse(AlbumPayBean bean);
    }
        /**
         * orderId and cameramanId are concatenated with "", so a null is sent as "null". payCode
         * and photos are passed unchanged, without that conversion.
         */
        public static void albumPay(Context context, String orderId,String payCode,
                                         String cameramanId, String photos ,final Listener listener){
            p body = new p.a_2()
                    .a("orderId", orderId+"")
                    .a("payCode",payCode)
                    .a("cameramanId",cameramanId+"")
                    .a("photos",photos)
                    .a();
            e call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/AlbumPay");
            call.a(new f() {
                @Override
                public void onFailure(e call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(e call, z response) throws IOException {
                    AlbumPayBean bean =new d().a(response.e().d(),AlbumPayBean.class);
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
