/*
 * Issues an authenticated GET with no parameters and turns the reply into one of three Listener
 * calls; the user id header is the only identifying input.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.CheckSendBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CheckSend {
   /**
    * When a listener is set, this code calls at most one of these methods per request.
    */
   public interface Listener{
        public void onSuccess(CheckSendBean checkSendBean);
        public void onError();
        public void onErrorResponse(CheckSendBean checkSendBean);
   }

    public static void checkSend(Context context, Listener listener) {
        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/checkSend"
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void onResponse(Call e, Response response) throws IOException {
                CheckSendBean bean = okhttpUtils.parse(response, CheckSendBean.class);
                if (listener == null) {
                    return;
                }
                // A null bean means the body was empty or not JSON, so it is treated like a
                // network failure.
                if (bean == null) {
                    listener.onError();
                } else if (bean.code == 20000) {
                    listener.onSuccess(bean);
                } else {
                    listener.onErrorResponse(bean);
                }
            }
        });
    }
}
