package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.google.gson.d;
import com.ixbeza.yueka.data.bean.DelRinsePhotoBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.e;
import okhttp3.f;
import okhttp3.p;
import okhttp3.z;

/**
 * Posts a delete request for one RpId; results come back only through Listener callbacks.
 */
public class DelRinsePhoto {
    public interface Listener{
        void onError() ;
        void onSuccess(DelRinsePhotoBean bean);
        void onErrorResponse(DelRinsePhotoBean bean);
    }
        /**
         * rpId is an int sent as decimal text under the capitalised key "RpId"; for example, 12
         * becomes "12". Because it is an int, it can never be null.
         */
        public static void delRinsePhoto(Context context, int rpId, final Listener listener){
            p body = new p.a_2()
                    .a("RpId", rpId+"")
                    .a();
            e call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/DelRinsePhoto");
            call.a(new f() {
                @Override
                public void onFailure(e call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(e call, z response) throws IOException {
                    DelRinsePhotoBean bean =new d().a(response.e().d(),DelRinsePhotoBean.class);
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
