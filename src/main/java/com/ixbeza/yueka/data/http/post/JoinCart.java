/*
 * Adds an item to the cart. Spec and photo arrays, counts and prices go out together as one form
 * POST to the JoinCart endpoint. The parsed reply reaches a Listener asynchronously on an OkHttp
 * thread, and the server's code picks success or rejection.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.google.gson.Gson;
import com.ixbeza.yueka.data.bean.JoinCartBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class JoinCart {
    public static void joinCart(Context context,String[] specArr,String[] photoArr,int oneNum,int initialNum,int totalNum,
                                    float onePrice,float totalPrice, final Listener listener){
                // The two arrays are turned into JSON text, so a specArr of {"red","L"} is sent as
                // ["red","L"]. Floats use Java's float-to-string, so 12.5f is sent as "12.5". The
                // counts and prices are sent as given and are not worked out from one another
                // here.
                FormBody body = new FormBody.Builder().
                add("SpecArr" , new Gson().toJson(specArr)).
                add("PhotoArr" , new Gson().toJson(photoArr)).
                add("OneNum" , "" +oneNum).
                add("InitialNum" , "" +initialNum).
                add("TotalNum" , "" +totalNum).
                add("OnePrice" , "" +onePrice).
                add("TotalPrice" , "" +totalPrice).
                build();
        Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.backend.example/JoinCart");
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if(listener != null)
                    listener.onError();
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                // A null bean leads to onError. Code 20000 leads to onSuccess, and any other code
                // leads to onErrorResponse, so a server rejection is kept apart from a failed
                // request.
                JoinCartBean response = okhttpUtils.parse(httpResponse, JoinCartBean.class);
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
        void onSuccess(JoinCartBean joinCartBean);
        void onErrorResponse(JoinCartBean joinCartBean);
        void onError();
    }
}
