package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.google.gson.d;
import com.ixbeza.yueka.data.bean.WaitingInfoBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.e;
import okhttp3.f;
import okhttp3.z;

/**
 * Request wrapper for waiting info of one order; results come back only through Listener
 * callbacks.
 */
public class WaitingInfo {
    public interface Listener{
        void onError() ;
        void onSuccess(WaitingInfoBean bean);
        void onErrorResponse(WaitingInfoBean bean);
    }

    /**
     * orderId is appended to the query string as is, so a null becomes the text "null". For
     * example, "A1" yields "?orderId=A1".
     */
    public static void getwaitingInfo(Context context , String orderId,final Listener listener){
        e call =okhttpUtils.okcallgetWithheader(context, "https://api.booking-service.example/WaitingInfo"+"?orderId="+orderId);
        call.a( new f() {
            @Override
            public void onFailure(e call, IOException e) {
                if(listener!=null){
                    listener.onError();
                }
            }

            @Override
            public void onResponse(e call, z response) throws IOException {
                WaitingInfoBean bean =new d().a(response.e().d(),WaitingInfoBean.class);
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
