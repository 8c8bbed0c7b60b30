package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.google.gson.d;
import com.ixbeza.yueka.data.bean.CancelOrderBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.e;
import okhttp3.f;
import okhttp3.p;
import okhttp3.z;

/**
 * Posts a cancel request for one order; results come back only through Listener callbacks.
 */
public class CancelOrder {
    public interface Listener{
        void onError() ;
        void onSuccess(CancelOrderBean bean);
        void onErrorResponse(CancelOrderBean bean);
    }
        /**
         * orderId is concatenated with "", so a null is sent as the text "null" rather than being
         * left out. The body holds only this field.
         */
        public static void cancelOrder(Context context, String orderId, final Listener listener){
            p body = new p.a_2()
                    .a("orderId", orderId+"")
                    .a();
            e call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/CancelOrder");
            call.a(new f() {
                @Override
                public void onFailure(e call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(e call, z response) throws IOException {
                    CancelOrderBean bean =new d().a(response.e().d(),CancelOrderBean.class);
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
