/*
 * Fetches GetCameraman results for a map view with one authenticated GET. The user's coordinates
 * and the map centre's coordinates are each packed into a bracketed pair and joined with zoom and
 * type. The parsed reply then goes to a Listener.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.GetCameramanBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GetCameraman {

    public interface Listener {
        public void onSuccess(GetCameramanBean getCameramanBean);

        public void onError();

        public void onErrorResponse(GetCameramanBean getCameramanBean);
    }


    /**
     * For example, userLng 116.4, userLat 39.9, centre 116.5/40.0, zoom 12 and type 1 build
     * ?userItude=[116.4,39.9]&centerItude=[116.5,40.0]&zoom=12&type=1. Longitude always comes
     * first.
     */
    public static void getCameraman(Context context, String userLng, String userLat, String centerLng,
                                    String centerLat, String zoom, int type, Listener listener) {


        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/GetCameraman?userItude="
                + getUserItude(userLng, userLat) + "&centerItude=" + getCenterItude(centerLng, centerLat)
                + "&zoom=" + zoom + "&type=" + type
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void onResponse(Call e, Response response) throws IOException {

                GetCameramanBean bean = okhttpUtils.parse(response, GetCameramanBean.class);
                if (listener == null) {
                    return;
                }
                // A body that cannot be parsed leads to onError; a parsed bean with a code other
                // than 20000 goes to onErrorResponse.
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

    /**
     * Wraps a longitude and a latitude as "[lng,lat]". The strings pass through unchanged, so
     * their formatting is up to the caller.
     */
    private static String getUserItude(String userLng, String userLat) {
        return "[" + userLng + "," + userLat + "]";
    }

    private static String getCenterItude(String centerLng, String centerLat) {
        return "[" + centerLng + "," + centerLat + "]";
    }

}
