/*
 * Files a rating or complaint for an order. It POSTs orderId, a numeric score, a label name and
 * free text to the Complaints endpoint. The reply is parsed into a ComplaintsBean, and the
 * Listener learns of a failure, a success or an error reply. The request runs asynchronously.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.ComplaintsBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class Complaints {
    public interface Listener{
        void onError() ;
        void onSuccess(ComplaintsBean bean);
        void onErrorResponse(ComplaintsBean bean);
    }
        /**
         * orderId and score are concatenated with "". labelName and content are passed unchanged,
         * so their null handling is left to the form builder.
         */
        public static void complaints(Context context, String orderId,int score,String labelName,String content,final Listener listener){
            FormBody body = new FormBody.Builder()
                    .add("orderId", orderId+"")
                    .add("score", score+"")
                    .add("labelName",labelName)
                    .add("content",content)
                    .build();
            Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/Complaints");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Parsing comes first, so the reply is read even with no listener.
                    ComplaintsBean bean = okhttpUtils.parse(response, ComplaintsBean.class);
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
