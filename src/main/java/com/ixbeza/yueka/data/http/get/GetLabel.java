/*
 * Calls the GetLabel endpoint with the id as a path segment rather than a query parameter, and
 * dispatches the parsed reply to a Listener according to its code.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.GetLabelBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GetLabel {

    public interface Listener {
        public void onSuccess(GetLabelBean getLabelBean);

        public void onError();

        public void onErrorResponse(GetLabelBean getLabelBean);
    }

    /**
     * For example, id "5" requests .../GetLabel/5.
     */
    public static void getLabel(Context context, String id, Listener listener) {
        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/GetLabel/" + id
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            // Runs after any HTTP reply, successful or not; the JSON code, not the HTTP status,
            // picks the callback.
            @Override
            public void onResponse(Call e, Response response) throws IOException {

                GetLabelBean bean = okhttpUtils.parse(response, GetLabelBean.class);
                if (listener == null) {
                    return;
                }
                // onError covers both a transport failure and an unusable body, so callers cannot
                // tell the two apart.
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
