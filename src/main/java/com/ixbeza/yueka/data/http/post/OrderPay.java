/*
 * Pays for an existing order by POSTing orderId and payCode as a form to the OrderPay endpoint.
 * The parsed reply is sorted into one of three Listener callbacks. Everything after enqueue
 * happens on an OkHttp worker thread, not the caller's thread.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.OrderPayBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class OrderPay {
    public static void orderPay(Context context,String orderId,String payCode, final Listener listener){
                // Both fields are turned into text with "", so a null payCode is sent as the text
                // "null".
                FormBody body = new FormBody.Builder().
                add("orderId" , "" +orderId).
                add("payCode" , "" +payCode).
                build();
        Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.backend.example/OrderPay");
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if(listener != null)
                    listener.onError();
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                // A null bean gives onError, code 20000 gives onSuccess, and any other code gives
                // onErrorResponse with the bean. Nothing is reported if the listener is null.
                OrderPayBean response = okhttpUtils.parse(httpResponse, OrderPayBean.class);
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

    public interface Listener {
        void onSuccess(OrderPayBean orderPayBean);
        void onErrorResponse(OrderPayBean orderPayBean);
        void onError();
    }
}
