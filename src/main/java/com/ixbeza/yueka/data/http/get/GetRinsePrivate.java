/*
 * Sends an authenticated GET with no parameters to GetRinsePrivate and passes the parsed reply to
 * a Listener. The user id header added by okhttpUtils is the only input.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.GetRinsePrivateBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/*
*
* 修图 check，获取账号信息
* */
public class GetRinsePrivate {

    public interface Listener {
        public void onSuccess(GetRinsePrivateBean getRinsePrivateBean);

        public void onError();

        public void onErrorResponse(GetRinsePrivateBean getRinsePrivateBean);
    }

    /**
     * Returns at once; at most one listener method follows per call, on an OkHttp worker thread.
     */
    public static void getRinsePrivate(Context context, Listener listener) {

        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/GetRinsePrivate"
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void onResponse(Call e, Response response) throws IOException {

                // If reading the body throws, the IOException leaves onResponse and no listener
                // method is called.
                GetRinsePrivateBean bean = okhttpUtils.parse(response, GetRinsePrivateBean.class);
                if (listener == null) {
                    return;
                }
                if (bean == null) {
                    listener.onError();
                } else if (bean.code == 20000) {
                    // 20000 is the success code; other codes reach onErrorResponse with the bean.
                    listener.onSuccess(bean);
                } else {
                    listener.onErrorResponse(bean);
                }
            }
        });
    }
}
