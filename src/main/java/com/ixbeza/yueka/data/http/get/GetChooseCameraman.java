/*
 * Sends an orderId to GetChooseCameraman as an authenticated GET and turns the reply into onError,
 * onSuccess or onErrorResponse on the given Listener.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.GetChooseCameramanBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GetChooseCameraman {

    public interface Listener {
        public void onSuccess(GetChooseCameramanBean getChooseCameramanBean);

        public void onError();

        public void onErrorResponse(GetChooseCameramanBean getChooseCameramanBean);
    }

    /**
     * orderId is a String here, so "1024" gives ?orderId=1024. enqueue returns at once and the
     * listener fires later on an OkHttp thread.
     */
    public static void getChooseCameraman(Context context, String orderId, Listener listener) {

        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/GetChooseCameraman?orderId=" + orderId
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void onResponse(Call e, Response response) throws IOException {

                // A body that is not JSON parses to null and ends in onError, whatever the HTTP
                // status.
                GetChooseCameramanBean bean = okhttpUtils.parse(response, GetChooseCameramanBean.class);
                if (listener == null) {
                    return;
                }
                // The null check must come first, because bean.code can only be read once a bean
                // exists.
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
