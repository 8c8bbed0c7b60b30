/*
 * Asks the server to finish one order by POSTing its id as a form to the FinishOrder endpoint,
 * then reports the reply through a Listener. The request runs asynchronously through enqueue.
 * Listener methods therefore run on an OkHttp worker thread, and UI work must be posted back to
 * the main thread.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.FinishOrderBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class FinishOrder {
    public static void finishOrder(Context context,String orderId, final Listener listener){
                // The "" prefix makes a null orderId go out as the text "null" rather than failing
                // here.
                FormBody body = new FormBody.Builder().
                add("orderId" , "" +orderId).
                build();
        Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.backend.example/FinishOrder");
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if(listener != null)
                    listener.onError();
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                // A null parse result or a network failure both end in onError. Code 20000 ends in
                // onSuccess, and every other code ends in onErrorResponse with the bean.
                FinishOrderBean response = okhttpUtils.parse(httpResponse, FinishOrderBean.class);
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
        void onSuccess(FinishOrderBean finishOrderBean);
        void onErrorResponse(FinishOrderBean finishOrderBean);
        void onError();
    }
}
