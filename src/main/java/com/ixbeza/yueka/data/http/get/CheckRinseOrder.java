/*
 * Queries the server with an authenticated GET that carries a Status value and hands the parsed
 * reply to a Listener. The callback is chosen by whether a bean was parsed and whether its code is
 * 20000.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.CheckRinseOrderBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/*
*
* 检查是否有订单正在进行
* */
public class CheckRinseOrder {

    public interface Listener {
        void onError();

        void onErrorResponse(CheckRinseOrderBean checkRinseOrderBean);

        void onSuccess(CheckRinseOrderBean checkRinseOrderBean);
    }

    /**
     * The status string is appended verbatim, so status "2" becomes ?Status=2. The method enqueues
     * and returns before any callback runs.
     */
    public static void checkRinseOrder(Context context, String status, Listener listener) {

        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/CheckRinseOrder?Status=" + status
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            // Runs on an OkHttp worker thread, even for non-2xx HTTP replies, since only the JSON
            // in the body decides the outcome.
            @Override
            public void onResponse(Call e, Response response) throws IOException {

                CheckRinseOrderBean bean = okhttpUtils.parse(response, CheckRinseOrderBean.class);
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
