/*
 * Sends an address id to the DelUserAddress endpoint as an authenticated GET and reports to a
 * Listener: onError when no usable reply exists, onSuccess for code 20000, and onErrorResponse
 * otherwise.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.DelUserAddressBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DelUserAddress {

    public interface Listener {
        public void onSuccess(DelUserAddressBean delUserAddressBean);

        public void onError();

        public void onErrorResponse(DelUserAddressBean delUserAddressBean);
    }

    /**
     * The int id is concatenated directly, so addressId 0 or a negative id is sent unchanged for
     * the server to judge.
     */
    public static void delUserAddress(Context context, int addressId, Listener listener) {


        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/DelUserAddress?AddressId=" + addressId
        ).enqueue(new Callback() {
            // No response exists here, so the listener gets no bean.
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void onResponse(Call e, Response response) throws IOException {
                DelUserAddressBean bean = okhttpUtils.parse(response, DelUserAddressBean.class);
                if (listener == null) {
                    return;
                }
                // The null check must come before bean.code is read.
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
