/*
 * Links a phone number to the account by POSTing the phone and a verification code to the
 * BindPhone endpoint. The reply is parsed into a BindPhoneBean, and the Listener is told of a
 * failure, a success or an error reply according to the bean's code. The work is asynchronous.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.BindPhoneBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class BindPhone {
    public interface Listener{
        void onError() ;
        void onSuccess(BindPhoneBean bean);
        void onErrorResponse(BindPhoneBean bean);
    }
        public static void bindPhone(Context context, String phone, String code, final Listener listener){
            // phone and code are added exactly as passed, with no +"" conversion, so their null
            // handling is left to the form builder.
            FormBody body = new FormBody.Builder()
                    .add("phone", phone)
                    .add("code",code)
                    .build();
            Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/BindPhone");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is parsed before the listener check, so an absent listener still
                    // lets the reply be read.
                    BindPhoneBean bean = okhttpUtils.parse(response, BindPhoneBean.class);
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
