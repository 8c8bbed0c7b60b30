/*
 * Pays for an album order. It POSTs orderId, payCode, cameramanId and the chosen photos to the
 * AlbumPay endpoint. The reply becomes an AlbumPayBean, which is routed to a Listener by its code.
 * The request runs asynchronously, and the caller hears back only through the listener.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.AlbumPayBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class AlbumPay {
    public interface Listener{
        void onError() ;
        void onSuccess(AlbumPayBean bean);
        void onErrorResponse(AlbumPayBean bean);
    }
        public static void albumPay(Context context, String orderId,String payCode,
                                         String cameramanId, String photos ,final Listener listener){
            // Only orderId and cameramanId go through +"", so for those a null becomes "null".
            // payCode and photos are added exactly as given, and their null handling is left to
            // the form builder.
            FormBody body = new FormBody.Builder()
                    .add("orderId", orderId+"")
                    .add("payCode",payCode)
                    .add("cameramanId",cameramanId+"")
                    .add("photos",photos)
                    .build();
            Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/AlbumPay");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    AlbumPayBean bean = okhttpUtils.parse(response, AlbumPayBean.class);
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
