/*
 * Looks up details for one cameramanId through an authenticated GET and delivers the outcome to a
 * Listener. The callback is picked by whether parsing worked and whether code equals 20000.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.GetCameramanInfoBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GetCameramanInfo {

    public interface Listener {
        public void onSuccess(GetCameramanInfoBean getCameramanInfoBean);

        public void onError();

        public void onErrorResponse(GetCameramanInfoBean getCameramanInfoBean);
    }

    /**
     * cameramanId is a String appended verbatim, so "88" requests ?cameramanId=88. The call is
     * asynchronous.
     */
    public static void getCameramanInfo(Context context, String cameramanId, Listener listener) {

        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/GetCameramanInfo?cameramanId=" + cameramanId
        ).enqueue(new Callback() {
            // Reached when no HTTP response arrives, for example with no network or on a timeout.
            // No bean exists, so onError takes no argument.
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void onResponse(Call e, Response response) throws IOException {
                // The body is read even when no listener is attached.
                GetCameramanInfoBean bean = okhttpUtils.parse(response, GetCameramanInfoBean.class);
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
