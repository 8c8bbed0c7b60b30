/*
 * Deletes one photo record by POSTing its numeric RpId to the DelRinsePhoto endpoint. The reply is
 * parsed into a DelRinsePhotoBean and routed to a Listener by its code. The request is
 * asynchronous.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.DelRinsePhotoBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class DelRinsePhoto {
    public interface Listener{
        void onError() ;
        void onSuccess(DelRinsePhotoBean bean);
        void onErrorResponse(DelRinsePhotoBean bean);
    }
        public static void delRinsePhoto(Context context, int rpId, final Listener listener){
            // The int is sent as decimal text under the capitalised key "RpId", so 42 becomes
            // "42". Zero and negative values are sent unchanged.
            FormBody body = new FormBody.Builder()
                    .add("RpId", rpId+"")
                    .build();
            Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/DelRinsePhoto");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Parsing comes before the listener check, so the reply is read regardless.
                    DelRinsePhotoBean bean = okhttpUtils.parse(response, DelRinsePhotoBean.class);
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
