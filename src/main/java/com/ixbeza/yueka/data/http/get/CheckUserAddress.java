/*
 * Sends an authenticated GET with no query parameters to CheckUserAddress for the user named in
 * the u header and dispatches the parsed reply to a Listener.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.CheckUserAddressBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CheckUserAddress {

    public interface Listener {
        public void onSuccess(CheckUserAddressBean checkUserAddressBean);

        public void onError();

        public void onErrorResponse(CheckUserAddressBean checkUserAddressBean);
    }

    /**
     * Nothing is returned; results come only through the listener, on an OkHttp background thread.
     */
    public static void checkUserAddress(Context context, Listener listener) {
        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/CheckUserAddress"
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void onResponse(Call e, Response response) throws IOException {
                // Consumes the body even when listener is null, because parsing comes before the
                // check.
                CheckUserAddressBean bean = okhttpUtils.parse(response, CheckUserAddressBean.class);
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
