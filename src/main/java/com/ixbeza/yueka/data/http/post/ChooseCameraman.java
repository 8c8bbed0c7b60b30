package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.google.gson.d;
import com.ixbeza.yueka.data.bean.ChooseCameramanBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.e;
import okhttp3.f;
import okhttp3.p;
import okhttp3.z;

/**
 * Posts the chosen cameraman for an order; results come back only through Listener callbacks.
 */
public class ChooseCameraman {
    public interface Listener{
        void onError() ;
        void onSuccess(ChooseCameramanBean bean);
        void onErrorResponse(ChooseCameramanBean bean);
    }
        /**
         * Both ids are concatenated with "", so a null is sent as the text "null". For example,
         * orderId "A1" and cameramanId "9" become two form fields.
         */
        public static void chooseCameraman(Context context, String orderId,String cameramanId, final Listener listener){
            p body = new p.a_2()
                    .a("orderId", orderId+"")
                    .a("cameramanId",cameramanId+"")
                    .a();
            e call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/ChooseCameraman");
            call.a(new f() {
                @Override
                public void onFailure(e call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(e call, z response) throws IOException {
                    ChooseCameramanBean bean =new d().a(response.e().d(),ChooseCameramanBean.class);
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
