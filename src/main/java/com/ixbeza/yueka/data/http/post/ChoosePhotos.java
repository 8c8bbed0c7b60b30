/*
 * Records the photos chosen for an order by POSTing orderId and photos to the ChoosePhotos
 * endpoint. The reply becomes a ChoosePhotosBean, which is sent to a Listener by its code. photos
 * is a single string, whose format is set by the caller.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.ChoosePhotosBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class ChoosePhotos {
    public interface Listener{
        void onError() ;
        void onSuccess(ChoosePhotosBean bean);
        void onErrorResponse(ChoosePhotosBean bean);
    }
        public static void choosePhotos(Context context, String orderId,String photos, final Listener listener){
            // Both values go through +"", so a null photos string is sent as "null" rather than
            // being rejected.
            FormBody body = new FormBody.Builder()
                    .add("orderId", orderId+"")
                    .add("photos",photos+"")
                    .build();
            Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/ChoosePhotos");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The reply is parsed whether or not a listener is present.
                    ChoosePhotosBean bean = okhttpUtils.parse(response, ChoosePhotosBean.class);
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
