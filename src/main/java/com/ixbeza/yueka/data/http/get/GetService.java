/*
 * Fetches GetService data with an authenticated GET that takes no arguments and hands the outcome
 * to a Listener, split three ways by the parse result and the code.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.GetServiceBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GetService {

    public interface Listener {
        public void onSuccess(GetServiceBean getServiceBean);

        public void onError();

        public void onErrorResponse(GetServiceBean getServiceBean);
    }

    /**
     * listener may be null; the request is still sent and its body is still read.
     */
    public static void getService(Context context, Listener listener) {


        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/GetService"
        ).enqueue(new Callback() {
            // Connection failures, timeouts and cancellations land here, with no body.
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void onResponse(Call e, Response response) throws IOException {
                GetServiceBean bean = okhttpUtils.parse(response, GetServiceBean.class);
                if (listener == null) {
                    return;
                }
                // A null bean from an empty or non-JSON body is handled like a network failure.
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
