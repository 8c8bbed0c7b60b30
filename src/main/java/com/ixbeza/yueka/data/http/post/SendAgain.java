/*
 * POSTs an order id as a form to the SendAgain endpoint and reports the reply through a
 * three-callback Listener. The request is asynchronous: the method returns right after enqueue,
 * and the callbacks run on an OkHttp worker thread.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.SendAgainBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class SendAgain {
    public static void sendAgain(Context context,String orderId, final Listener listener){
                // A null orderId becomes the text "null" because of the "" prefix.
                FormBody body = new FormBody.Builder().
                add("orderId" , "" +orderId).
                build();
        Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.backend.example/SendAgain");
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if(listener != null)
                    listener.onError();
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                // The reply maps to three cases. A null bean goes to onError, code 20000 goes to
                // onSuccess, and any other code goes to onErrorResponse. A null listener means the
                // reply is parsed and ignored.
                SendAgainBean response = okhttpUtils.parse(httpResponse, SendAgainBean.class);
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
        void onSuccess(SendAgainBean sendAgainBean);
        void onErrorResponse(SendAgainBean sendAgainBean);
        void onError();
    }
}
