/*
 * Looks up the service options for one RpId with an asynchronous GET to the ServiceOption
 * endpoint. The reply is parsed into a ServiceOptionBean and delivered to a Listener. The listener
 * gets onSuccess when the code is 20000, onErrorResponse for any other code, and onError when the
 * request fails or the parse yields null.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.ServiceOptionBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ServiceOption {
    public interface Listener{
        void onError() ;
        void onSuccess(ServiceOptionBean bean);
        void onErrorResponse(ServiceOptionBean bean);
    }

    /**
     * rpId is appended to the query string as is, so a null becomes the text "null". For example,
     * "7" yields "?RpId=7".
     */
    public static void getServiceOption(Context context , String rpId,final Listener listener){
        Call call = okhttpUtils.okcallgetWithheader(context, "https://api.booking-service.example/ServiceOption"+"?RpId="+rpId);
        call.enqueue( new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(listener!=null){
                    listener.onError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ServiceOptionBean bean = okhttpUtils.parse(response, ServiceOptionBean.class);
                // The reply is parsed first, so it is consumed whether or not a listener exists.
                if(listener == null){
                    return;
                }
                if(bean == null){
                    listener.onError();
                }else if(bean.code==20000){
                    listener.onSuccess(bean);
                }else{
                    listener.onErrorResponse(bean);
                }
            }
        });
    }
}
