/*
 * Sends free-text feedback as a form POST to the UserFeedback endpoint and reports back through a
 * Listener with only success and error callbacks. The call is enqueued, so callbacks run later on
 * an OkHttp worker thread rather than the caller's thread.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.UserFeekbackBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class UserFeekback {
    public static void setUserFeekback(Context context,String content, final Listener listener){
                // content is handed to add unchanged, without a "" conversion.
                FormBody body = new FormBody.Builder().
                add("content" , content).
                build();
        Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.backend.example/UserFeedback");
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if(listener != null)
                    listener.onError();
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                // Unlike the other requests, a non-20000 code also ends in onError without the
                // bean. A network failure, an unparsable reply and a server rejection therefore
                // look the same to the caller.
                UserFeekbackBean response = okhttpUtils.parse(httpResponse, UserFeekbackBean.class);
                if(listener == null){
                    return;
                }
                if(response == null){
                    listener.onError();
                }else if(response.code==20000 ){
                    listener.onSuccess(response);
                }else{
                    listener.onError();
                }

            }



        });
    }
    /**
     * Only two callbacks: onSuccess gets the bean for code 20000, and onError covers every other
     * outcome.
     */
    public interface Listener {
        void onSuccess(UserFeekbackBean userFeekbackBean);
        void onError();
    }
}
