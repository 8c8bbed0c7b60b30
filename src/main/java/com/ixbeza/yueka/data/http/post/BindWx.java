package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.google.gson.d;
import com.ixbeza.yueka.data.bean.BindWxBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.e;
import okhttp3.f;
import okhttp3.p;
import okhttp3.z;

/**
 * Posts WeChat profile data for binding; results come back only through Listener callbacks.
 */
public class BindWx {
    public interface Listener{
        void onError() ;
        void onSuccess(BindWxBean bean);
        void onErrorResponse(BindWxBean bean);
    }
        /**
         * All five values are passed without the "" concatenation used elsewhere, so they reach
         * the form builder exactly as given, null included. sex is a String here, not a number.
         */
        public static void bindWx(Context context, String openId,String unionId,String sex, String nick, String avatar,final Listener listener){
            p body = new p.a_2()
                    .a("openId", openId)
                    .a("unionId",unionId)
                    .a("sex",sex)
                    .a("nick",nick)
                    .a("avatar",avatar)
                    .a();
            e call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/BindWx");
            call.a(new f() {
                @Override
                public void onFailure(e call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(e call, z response) throws IOException {
                    BindWxBean bean =new d().a(response.e().d(),BindWxBean.class);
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
