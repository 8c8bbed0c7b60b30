/*
 * Sends an application with identity, experience, location, category, description and work samples
 * as an asynchronous form POST to the GetCameraman endpoint. Its Listener has only onError, which
 * is called just when the request itself fails. Any reply that arrives, whatever its status, is
 * closed without being read, so the caller gets no result data.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class ApplySubmit {
    public interface Listener{
        /**
         * This is the only callback, so silence means the server answered.
         */
        void onError() ;
    }


        /**
         * Only name and cardId are concatenated with "". workYear is sent as decimal text; for
         * example, 5 becomes "5". Every other String is passed unchanged.
         */
        public static void applySubmit(Context context, String name,String cardId,String sex,int workYear,String cityId, String address,String categryId,
                                       String desc,String works,String workPicture,  final ApplySubmit.Listener listener){

            FormBody body = new FormBody.Builder()
                    .add("name", name+"")
                    .add("cardId",cardId+"")
                    .add("sex",sex)
                    .add("workYear",workYear+"")
                    .add("cityId",cityId)
                    .add("address",address)
                    .add("categryId",categryId)
                    .add("desc",desc)
                    .add("works",works)
                    .add("workPicture",workPicture)
                    .build();

            // The URL path is GetCameraman, not ApplySubmit. Change it only together with the
            // server route.
            Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/GetCameraman");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(Call call, Response response)  {
                    // Closing the unread response releases its connection back to OkHttp.
                    response.close();
                }
            });
        }
}
