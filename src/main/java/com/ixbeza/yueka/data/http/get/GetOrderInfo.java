/*
 * Fetches one order by orderId via an authenticated GET and reports only success or failure. The
 * Listener has no onErrorResponse, so a parsed reply with any code other than 20000 also ends in
 * onError and its bean is discarded.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.GetOrderInfoBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/*
* 获取订单详细信息
* */
public class GetOrderInfo {

    public interface Listener {
        void onError();

        void onSuccess(GetOrderInfoBean getOrderInfoBean);
    }

    /**
     * orderId "77" requests ?orderId=77. The listener may be null, in which case the reply is read
     * and ignored.
     */
    public static void getOrderInfo(Context context, String orderId, Listener listener) {

        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/GetOrderInfo?orderId=" + orderId
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void onResponse(Call e, Response response) throws IOException {

                GetOrderInfoBean bean = okhttpUtils.parse(response, GetOrderInfoBean.class);
                if (listener == null) {
                    return;
                }
                if (bean == null) {
                    listener.onError();
                } else if (bean.code == 20000) {
                    listener.onSuccess(bean);
                } else {
                    // Callers cannot see the server's code here, so this looks the same as a
                    // network failure.
                    listener.onError();
                }
            }
        });
    }
}
