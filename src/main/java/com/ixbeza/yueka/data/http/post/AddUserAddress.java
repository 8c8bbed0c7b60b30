package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.google.gson.d;
import com.ixbeza.yueka.data.bean.AddUserAddressBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.e;
import okhttp3.f;
import okhttp3.p;
import okhttp3.z;

/**
 * Posts a new user address as form fields; results come back only through Listener callbacks.
 */
public class AddUserAddress {

    public interface Listener{
        void onError() ;
        void onSuccess(AddUserAddressBean bean);
        void onErrorResponse(AddUserAddressBean bean);
    }
        /**
         * Every field is concatenated with "", so a null String is sent as the text "null". The
         * ints are sent as decimal text; for example, cityId 310 becomes "310". The field names
         * are capitalised, unlike the other posts.
         */
        public static void editUserAddress(Context context, String provinceName,String cityName,String areaName,int cityId,int areaId,String address,String userName,String phone, final Listener listener){
            p body = new p.a_2()
                    .a("ProvinceName", provinceName+"")
                    .a("CityName",cityName+"")
                    .a("AreaName",areaName+"")
                    .a("CityId",cityId+"")
                    .a("AreaId",areaId+"")
                    .a("Address",address+"")
                    .a("UserName",userName+"")
                    .a("Phone",phone+"")
                    .a();
            e call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/AddUserAddress");
            call.a(new f() {
                @Override
                public void onFailure(e call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(e call, z response) throws IOException {
                    AddUserAddressBean bean =new d().a(response.e().d(),AddUserAddressBean.class);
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
