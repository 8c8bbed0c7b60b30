/*
 * Sends a cart_id to the DelUserCart endpoint as an authenticated GET and maps the reply onto a
 * three-method Listener, keyed on the code in the body.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.DelUserCartBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DelUserCart {

    public interface Listener {
        public void onSuccess(DelUserCartBean delUserCartBean);

        public void onError();

        public void onErrorResponse(DelUserCartBean delUserCartBean);
    }

    /**
     * cartId is a String appended as given, so "3" yields ?cart_id=3.
     */
    public static void delUserCart(Context context, String cartId, Listener listener) {
        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/DelUserCart?cart_id=" + cartId
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            // Both callbacks guard against a null listener, so fire-and-forget calls are allowed.
            @Override
            public void onResponse(Call e, Response response) throws IOException {

                DelUserCartBean bean = okhttpUtils.parse(response, DelUserCartBean.class);
                if (listener == null) {
                    return;
                }
                // The order matters: bean must be checked for null before bean.code is read.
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
