package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.google.gson.d;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.e;
import okhttp3.f;
import okhttp3.p;
import okhttp3.z;

/**
 * Posts an application form. Its Listener has only onError, so callers hear about network failures
 * and nothing else.
 */
public class ApplySubmit {
    public interface Listener{
        void onError() ;
    }


        /**
         * Only Name and cardId are concatenated with "". workYear is sent as decimal text; for
         * example, 5 becomes "5". Every other String is passed unchanged.
         */
        public static void applySubmit(Context context, String Name,String cardId,String sex,int workYear,String cityId, String address,String categryId,
                                       String desc,String works,String workPicture,  final ApplySubmit.Listener listener){

            p body = new p.a_2()
                    .a("name", Name+"")
                    .a("cardId",cardId+"")
                    .a("sex",sex)
                    .a("workYear",workYear+"")
                    .a("cityId",cityId)
                    .a("address",address)
                    .a("categryId",categryId)
                    .a("desc",desc)
                    .a("works",works)
                    .a("workPicture",workPicture)
                    .a();

            e call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/GetCameraman");
            call.a(new f() {
                @Override
                public void onFailure(e call, IOException e) {
                    // The null check lets callers pass no listener.
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(e call, z response)  {
                    d gson=new d();
                }
            });
        }
}
