/*
 * Binds a WeChat account by POSTing openId, unionId, sex, nickname and avatar to the BindWx
 * endpoint. The reply is parsed into a BindWxBean, whose code selects among the Listener's three
 * callbacks. The request is queued on OkHttp and returns at once.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.BindWxBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class BindWx {
    public interface Listener{
        void onError() ;
        void onSuccess(BindWxBean bean);
        void onErrorResponse(BindWxBean bean);
    }
        public static void bindWx(Context context, String openId,String unionId,String sex, String nick, String avatar,final Listener listener){
            // All five strings are added unchanged, with no +"" conversion. sex is sent as text in
            // whatever form the caller supplies.
            FormBody body = new FormBody.Builder()
                    .add("openId", openId)
                    .add("unionId",unionId)
                    .add("sex",sex)
                    .add("nick",nick)
                    .add("avatar",avatar)
                    .build();
            Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/BindWx");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    BindWxBean bean = okhttpUtils.parse(response, BindWxBean.class);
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
