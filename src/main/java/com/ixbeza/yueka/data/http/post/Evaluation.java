/*
 * Submits a rating for an order, made up of order id, score, label and free text, as a form POST
 * to the Evaluation endpoint. The parsed reply is routed to one of three Listener callbacks. The
 * call is enqueued, so the method returns immediately and the callbacks run on an OkHttp
 * background thread.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.EvaluationBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class Evaluation {
    public static void evaluation(Context context,String orderId,int score,String labelName,String content, final Listener listener){
                // Only orderId and score get the "" prefix, so a score of 5 is sent as "5".
                // labelName and content are handed to add unchanged, not turned into text first.
                FormBody body = new FormBody.Builder().
                add("orderId" , "" +orderId).
                add("score" , "" +score).
                add("labelName" , labelName).
                add("content" , content).
                build();
        Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.backend.example/Evaluation");
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if(listener != null)
                    listener.onError();
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                // The outcome has three cases. A null bean gives onError, code 20000 gives
                // onSuccess, and any other code gives onErrorResponse with the bean. Without a
                // listener the reply is parsed and then dropped.
                EvaluationBean response = okhttpUtils.parse(httpResponse, EvaluationBean.class);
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
        void onSuccess(EvaluationBean evaluationBean);
        void onErrorResponse(EvaluationBean evaluationBean);
        void onError();
    }
}
