package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.google.gson.d;
import com.ixbeza.yueka.data.bean.BindPhoneBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.e;
import okhttp3.f;
import okhttp3.p;
import okhttp3.z;

/**
 * Posts a phone number with its code to bind it; results come back only through Listener
 * callbacks.
 */
public class BindPhone {
    public interface Listener{
        void onError() ;
        void onSuccess(BindPhoneBean bean);
        void onErrorResponse(BindPhoneBean bean);
    }
        /**
         * phone and code are passed without the "" concatenation used elsewhere, so they reach the
         * form builder exactly as given, null included.
         */
        public static void bindWx(Context context, String phone, String code, final Listener listener){
            p body = new p.a_2()
                    .a("phone", phone)
                    .a("code",code)
                    .a();
            e call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/BindPhone");
            call.a(new f() {
                @Override
                public void onFailure(e call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(e call, z response) throws IOException {
                    BindPhoneBean bean =new d().a(response.e().d(),BindPhoneBean.class);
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
