/*
 * Assigns a photographer to an order by POSTing orderId and cameramanId to the ChooseCameraman
 * endpoint. The reply is parsed into a ChooseCameramanBean and routed to the Listener by its code.
 * The request is asynchronous, and callbacks arrive on an OkHttp thread.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.ChooseCameramanBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class ChooseCameraman {
    public interface Listener{
        void onError() ;
        void onSuccess(ChooseCameramanBean bean);
        void onErrorResponse(ChooseCameramanBean bean);
    }
        public static void chooseCameraman(Context context, String orderId,String cameramanId, final Listener listener){
            // Both ids go through +"". For example, "55" and "9" are sent as is, and a null id
            // becomes "null".
            FormBody body = new FormBody.Builder()
                    .add("orderId", orderId+"")
                    .add("cameramanId",cameramanId+"")
                    .build();
            Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/ChooseCameraman");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The reply is parsed before the listener check.
                    ChooseCameramanBean bean = okhttpUtils.parse(response, ChooseCameramanBean.class);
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
