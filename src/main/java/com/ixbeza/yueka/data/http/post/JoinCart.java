package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.google.gson.Gson;
import com.ixbeza.yueka.data.bean.JoinCartBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;
import java.lang.reflect.Array;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class JoinCart {
    public static void joinCart(Context context,Array SpecArr,Array PhotoArr,int OneNum,int InitialNum,int TotalNum,
                                    float OnePrice,float TotalPrice, final Listener listener){
                FormBody body = new FormBody.Builder().
                add("SpecArr" , "" +SpecArr).
                add("PhotoArr" , "" +PhotoArr).
                add("OneNum" , "" +OneNum).
                add("InitialNum" , "" +InitialNum).
                add("TotalNum" , "" +TotalNum).
                add("OnePrice" , "" +OnePrice).
                add("TotalPrice" , "" +TotalPrice).
                build();
        Call call = okhttpUtils.okcallpostWithheader(context,body, "http://api.backend.example/JoinCart");
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if(listener != null)
                    listener.onError();
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                JoinCartBean response = new Gson().fromJson(httpResponse.body().string(),JoinCartBean.class);
                if(response.code==20000 ){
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
