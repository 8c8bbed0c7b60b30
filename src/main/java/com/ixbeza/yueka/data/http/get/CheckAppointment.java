/*
 * Fires an authenticated GET with no parameters, whose only input is the user id header added by
 * okhttpUtils, and reports one of three outcomes to the Listener.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.CheckAppointmentBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/*
*
* 检查用户是否已取消预约
* */
public class CheckAppointment {

    public interface Listener {
        void onError();

        void onErrorResponse(CheckAppointmentBean checkAppointmentBean);

        void onSuccess(CheckAppointmentBean checkAppointmentBean);
    }

    /**
     * A null listener is allowed: the request still runs and its result is dropped.
     */
    public static void checkAppointment(Context context, Listener listener) {

        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/CheckAppointment"
        ).enqueue(new Callback() {
            // Reached when no response arrived, so no bean exists and none is passed.
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void onResponse(Call e, Response response) throws IOException {

                CheckAppointmentBean bean = okhttpUtils.parse(response, CheckAppointmentBean.class);
                if (listener == null) {
                    return;
                }
                // Code 20000 is the only value treated as success; a parsed body with any other
                // code goes to onErrorResponse.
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
