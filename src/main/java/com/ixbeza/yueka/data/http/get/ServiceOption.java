package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.google.gson.d;
import com.ixbeza.yueka.data.bean.ServiceOptionBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.e;
import okhttp3.f;
import okhttp3.z;

/**
 * Request wrapper for service options of one RpId; results come back only through Listener
 * callbacks.
 */
public class ServiceOption {
    public interface Listener{
        void onError() ;
        void onSuccess(ServiceOptionBean bean);
        void onErrorResponse(ServiceOptionBean bean);
    }

    /**
     * Rpid is appended to the query string as is, so a null becomes the text "null". For example,
     * "7" yields "?RpId=7".
     */
    public static void getServiceOption(Context context , String Rpid,final Listener listener){
        e call =okhttpUtils.okcallgetWithheader(context, "https://api.booking-service.example/ServiceOption"+"?RpId="+Rpid);
        call.a( new f() {
            @Override
            public void onFailure(e call, IOException e) {
                if(listener!=null){
                    listener.onError();
                }
            }

            @Override
            public void onResponse(e call, z response) throws IOException {
                ServiceOptionBean bean =new d().a(response.e().d(),ServiceOptionBean.class);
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
