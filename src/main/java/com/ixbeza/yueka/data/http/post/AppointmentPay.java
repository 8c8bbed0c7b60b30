package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.google.gson.d;
import com.ixbeza.yueka.data.bean.SendOrderPayBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.e;
import okhttp3.f;
import okhttp3.p;
import okhttp3.z;

/**
 * Posts an appointment together with its payment code; results come back only through Listener
 * callbacks.
 */
public class AppointmentPay {
      public interface Listener{
        void onError() ;
        void onSuccess(SendOrderPayBean bean);
        void onErrorResponse(SendOrderPayBean bean);
    }
    /**
     * Every field is concatenated with "", so a null String is sent as "null". serviceId and num
     * are sent as decimal text; for example, num 2 becomes "2". longitude and latitude travel as
     * the caller's strings.
     */
    public static void appointmentPay(Context context, int serviceId,String cameramanId,
                                      int num,String address,String longitude,String latitude,String startTime,String remark
    ,String payCode,String userName ,final Listener listener){
        p body = new p.a_2()
                .a("serviceId", serviceId+"")
                .a("cameramanId",cameramanId+"")
                .a("num",num+"")
                .a("address",address+"")
                .a("longitude",longitude+"")
                .a("latitude",latitude+"")
                .a("startTime",startTime+"")
                .a("remark",remark+"")
                .a("payCode",payCode+"")
                .a("userName",userName+"")
                .a();
        e call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/AppointmentPay");
        call.a(new f() {
            @Override
            public void onFailure(e call, IOException e) {
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onResponse(e call, z response) throws IOException {
                SendOrderPayBean bean =new d().a(response.e().d(),SendOrderPayBean.class);
                // Code 20000 is the only value routed to onSuccess; every other code reaches
                // onErrorResponse.
                if(bean.code==20000){
                    listener.onSuccess(bean);
                }else{
                    listener.onErrorResponse(bean);
                }

            }
        });
    }
}
