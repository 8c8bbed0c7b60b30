/*
 * Creates and pays for a service order in one form POST to the SendOrderPay endpoint. The form
 * carries service id, quantity, address, coordinates, start time, remark, pay code and user name.
 * The reply is parsed and handed to a Listener on an OkHttp worker thread, and the server's code
 * decides between success and rejection.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.SendOrderPayBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class SendOrderPay {
    public static void sendOrderPay(Context context,int serviceId,int num,String address,String longitude,String latitude,
                                    String startTime,String remark,String payCode,String userName, final Listener listener){
                // Every field is prefixed with "": a num of 2 is sent as "2", and each String,
                // such as longitude "116.40", is sent as given. Any null String becomes the text
                // "null". startTime is sent as given and not reformatted here.
                FormBody body = new FormBody.Builder().
                add("serviceId" , "" +serviceId).
                add("num" , "" +num).
                add("address" , "" +address).
                add("longitude" , "" +longitude).
                add("latitude" , "" +latitude).
                add("startTime" , "" +startTime).
                add("remark" , "" +remark).
                add("payCode" , "" +payCode).
                add("userName" , "" +userName).
                build();
        Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.backend.example/SendOrderPay");
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if(listener != null)
                    listener.onError();
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                // A null bean gives onError and code 20000 gives onSuccess. Any other code gives
                // onErrorResponse, which carries the bean so the caller can show the server's
                // reason.
                SendOrderPayBean response = okhttpUtils.parse(httpResponse, SendOrderPayBean.class);
                if(listener == null){
                    return;
                }
                if(response == null){
                    listener.onError();
                }else if(response.code==20000 ){
                    listener.onSuccess(response);
                }else{
                    listener.onErrorResponse(response);
                }

            }



        });
    }

    public interface Listener {
        void onSuccess(SendOrderPayBean sendOrderPayBean);
        void onErrorResponse(SendOrderPayBean sendOrderPayBean);
        void onError();
    }
}
