/*
 * Adds a delivery address for the user. It POSTs a form of province, city, area, street address,
 * contact name and phone to the AddUserAddress endpoint. The reply is parsed into an
 * AddUserAddressBean, and its code chooses the Listener callback. The method only builds and
 * enqueues the request; all results arrive asynchronously.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.AddUserAddressBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class AddUserAddress {

    public interface Listener{
        void onError() ;
        void onSuccess(AddUserAddressBean bean);
        void onErrorResponse(AddUserAddressBean bean);
    }
        public static void addUserAddress(Context context, String provinceName,String cityName,String areaName,int cityId,int areaId,String address,String userName,String phone, final Listener listener){
            // Every value is appended to "" before it is added. The ints become decimal text, so
            // cityId 310100 is sent as "310100", and a null String is sent as the four letters
            // "null". The form keys start with capitals as written.
            FormBody body = new FormBody.Builder()
                    .add("ProvinceName", provinceName+"")
                    .add("CityName",cityName+"")
                    .add("AreaName",areaName+"")
                    .add("CityId",cityId+"")
                    .add("AreaId",areaId+"")
                    .add("Address",address+"")
                    .add("UserName",userName+"")
                    .add("Phone",phone+"")
                    .build();
            Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.booking-service.example/AddUserAddress");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onError();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The reply is parsed even if listener is null. Then code 20000 means success,
                    // any other code means an error reply, and a null bean means onError.
                    AddUserAddressBean bean = okhttpUtils.parse(response, AddUserAddressBean.class);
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
