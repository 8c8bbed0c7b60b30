/*
 * Fetches waiting information for one order with an asynchronous GET to the WaitingInfo endpoint,
 * sending the orderId as a query parameter. The reply becomes a WaitingInfoBean, and the Listener
 * gets success, an error reply or a failure.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.WaitingInfoBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WaitingInfo {
    public interface Listener{
        void onError() ;
        void onSuccess(WaitingInfoBean bean);
        void onErrorResponse(WaitingInfoBean bean);
    }

    public static void getWaitingInfo(Context context , String orderId,final Listener listener){
        // orderId is concatenated into the URL without encoding. "A12" gives "?orderId=A12", and a
        // null orderId gives the text "null".
        Call call = okhttpUtils.okcallgetWithheader(context, "https://api.booking-service.example/WaitingInfo"+"?orderId="+orderId);
        call.enqueue( new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(listener!=null){
                    listener.onError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                WaitingInfoBean bean = okhttpUtils.parse(response, WaitingInfoBean.class);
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
