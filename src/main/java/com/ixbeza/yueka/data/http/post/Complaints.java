package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.google.gson.d;
import com.ixbeza.yueka.data.bean.ComplaintsBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.e;
import okhttp3.f;
import okhttp3.p;
import okhttp3.z;

/**
 * Posts a complaint about one order; results come back only through Listener callbacks.
 */
public class Complaints {
    public interface Listener{
        void onError() ;
        void onSuccess(ComplaintsBean bean);
        void onErrorResponse(ComplaintsBean bean);
    }
        /**
         * Only orderId is concatenated with "". labelName and content are passed unchanged, so
         * their null handling is left to the form builder.
         */
        public static void complaints(Context context, String orderId,String labelName,String content,final Listener listener){
            p body = new p.a_2()
                    .a("orderId", orderId+"")
                    .a("labelName",labelName)
                    .a("content",content)
                    .a();
            e call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/Complaints");
            call.a(new f() {
                @Override
                public void onFailure(e call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(e call, z response) throws IOException {
                    ComplaintsBean bean =new d().a(response.e().d(),ComplaintsBean.class);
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
