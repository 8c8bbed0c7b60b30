/*
 * Places and pays for an appointment. It POSTs the service, photographer, count, address,
 * coordinates, start time, remark, payment code and user name to the AppointmentPay endpoint. The
 * reply is parsed into a SendOrderPayBean and sent to a Listener by its code. Coordinates and
 * start time travel as the caller's strings, with no formatting or checking here.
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

public class AppointmentPay {
      public interface Listener{
        void onError() ;
        void onSuccess(SendOrderPayBean bean);
        void onErrorResponse(SendOrderPayBean bean);
    }
    public static void appointmentPay(Context context, int serviceId,String cameramanId,
                                      int num,String address,String longitude,String latitude,String startTime,String remark
    ,String payCode,String userName ,final Listener listener){
        // Every value goes through +"", so ints become text and nulls become "null". For example,
        // serviceId 3 and num 2 are sent as "3" and "2", and a null remark is sent as "null". The
        // keys are lower camel case, unlike some other forms.
        FormBody body = new FormBody.Builder()
                .add("serviceId", serviceId+"")
                .add("cameramanId",cameramanId+"")
                .add("num",num+"")
                .add("address",address+"")
                .add("longitude",longitude+"")
                .add("latitude",latitude+"")
                .add("startTime",startTime+"")
                .add("remark",remark+"")
                .add("payCode",payCode+"")
                .add("userName",userName+"")
                .build();
        Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/AppointmentPay");
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // SendOrderPayBean, not a bean named after this class, is the reply type the
                // callbacks receive.
                SendOrderPayBean bean = okhttpUtils.parse(response, SendOrderPayBean.class);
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
