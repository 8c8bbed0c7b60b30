/*
 * Deletes one order by POSTing its orderId to the DelOrder endpoint. The reply becomes a
 * DelOrderBean, and its code selects the Listener callback. Failures and null parses go to
 * onError.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.DelOrderBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class DelOrder {
    public interface Listener{
        void onError() ;
        void onSuccess(DelOrderBean bean);
        void onErrorResponse(DelOrderBean bean);
    }
        public static void delOrder(Context context, String orderId, final Listener listener){
            // orderId goes through +"", so null is sent as the text "null".
            FormBody body = new FormBody.Builder()
                    .add("orderId", orderId+"")
                    .build();
            Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/DelOrder");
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
                    DelOrderBean bean = okhttpUtils.parse(response, DelOrderBean.class);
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
