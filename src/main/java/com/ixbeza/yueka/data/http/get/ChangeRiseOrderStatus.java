/*
 * Asks the server to change an order's status with an authenticated GET that carries Status and
 * OrderId, then routes the outcome. onError handles a network failure or an unparseable body,
 * onSuccess handles code 20000, and onErrorResponse receives the bean otherwise.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.ChangeRiseOrderStatusBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/*
* 拍摄者拒绝接单或确认接单
* Status	状态
OrderId	订单id */
public class ChangeRiseOrderStatus {

    public interface Listener {
        void onError();

        void onErrorResponse(ChangeRiseOrderStatusBean changeRiseOrderStatusBean);

        void onSuccess(ChangeRiseOrderStatusBean changeRiseOrderStatusBean);
    }

    /**
     * Returns immediately. The status goes into the query untouched, so status "1" with orderId 42
     * requests ?Status=1&OrderId=42.
     */
    public static void changeRiseOrderStatus(Context context,
                                             String status, int orderId, Listener listener) {

        okhttpUtils.okcallgetWithheader(context,
                "https://api.shootbook.example/ChangeRiseOrderStatus?Status=" + status + "&OrderId=" + orderId
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void onResponse(Call e, Response response) throws IOException {

                // Parsing happens before the null-listener check, so the response body is always
                // read. If reading throws, the exception leaves onResponse and no listener method
                // runs.
                ChangeRiseOrderStatusBean bean = okhttpUtils.parse(response, ChangeRiseOrderStatusBean.class);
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
