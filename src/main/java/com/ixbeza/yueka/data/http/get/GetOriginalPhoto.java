/*
 * Requests GetOriginalPhoto data for an orderId with an authenticated GET and maps the result onto
 * a Listener. onError covers no reply or no JSON, onSuccess covers code 20000, and onErrorResponse
 * covers any other code.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.GetOriginalPhotoBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GetOriginalPhoto {

    public interface Listener {
        public void onSuccess(GetOriginalPhotoBean getOriginalPhotoBean);

        public void onError();

        public void onErrorResponse(GetOriginalPhotoBean getOriginalPhotoBean);
    }

    /**
     * orderId is a String appended unchanged, so "300" gives ?orderId=300. The method returns
     * before the reply arrives.
     */
    public static void getOriginalPhoto(Context context, String orderId, Listener listener) {

        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/GetOriginalPhoto?orderId=" + orderId
        ).enqueue(new Callback() {
            // A failure without a response leaves nothing to parse, so only onError fires.
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void onResponse(Call e, Response response) throws IOException {

                // The body is consumed here, before the listener check.
                GetOriginalPhotoBean bean = okhttpUtils.parse(response, GetOriginalPhotoBean.class);
                if (listener == null) {
                    return;
                }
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
