/*
 * Retrieves an order list with an authenticated GET that has no parameters, so nothing but the u
 * header varies between calls. The parsed reply goes to a Listener.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.GetOrderListBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GetOrderList {

    public interface Listener {
        void onError();

        void onErrorResponse(GetOrderListBean getOrderListBean);

        void onSuccess(GetOrderListBean getOrderListBean);
    }

    /**
     * Asynchronous; the Listener's three methods are called on an OkHttp worker thread.
     */
    public static void getOrderList(Context context, Listener listener) {
        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/GetOrderList"
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void onResponse(Call e, Response response) throws IOException {

                // Null when the body is empty or not JSON; the check below turns that into
                // onError.
                GetOrderListBean bean = okhttpUtils.parse(response, GetOrderListBean.class);
                if (listener == null) {
                    return;
                }
                if (bean == null) {
                    listener.onError();
                } else if (bean.code == 20000) {
                    // Only code 20000 counts as success; every other code hands the bean to
                    // onErrorResponse.
                    listener.onSuccess(bean);
                } else {
                    listener.onErrorResponse(bean);
                }
            }
        });
    }
}
