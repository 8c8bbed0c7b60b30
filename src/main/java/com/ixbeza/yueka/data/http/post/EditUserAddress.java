/*
 * Sends an edited address as a form POST to the EditUserAddress endpoint and reports the result
 * through a Listener with three callbacks. editUserAddress builds the form body, gets the call
 * from okhttpUtils.okcallpostWithheader and enqueues it. The method therefore returns at once. The
 * Listener fires later on an OkHttp worker thread, not the UI thread, so callers must switch
 * threads before touching views.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.ixbeza.yueka.data.bean.EditUserAddressBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class EditUserAddress {
    public static void editUserAddress(Context context,int addressId,String provinceName,String cityName,String areaName,
                                     int cityId,int areaId,String address,String userName,String phone, final Listener listener){
                // Each value is prefixed with "" so it becomes text: an addressId of 42 is sent as
                // "42", and a null String such as phone is sent as the literal text "null".
                FormBody body = new FormBody.Builder().
                add("AddressId" , "" +addressId).
                add("ProvinceName" , "" +provinceName).
                add("CityName" , "" +cityName).
                add("AreaName" , "" +areaName).
                add("CityId" , "" +cityId).
                add("AreaId" , "" +areaId).
                add("Address" , "" +address).
                add("UserName" , "" +userName).
                add("Phone" , "" +phone).
                build();
        Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.backend.example/EditUserAddress");
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if(listener != null)
                    listener.onError();
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                // The result of parse picks the callback. A null bean goes to onError. A code of
                // exactly 20000 goes to onSuccess. Any other code, such as 40001, goes to
                // onErrorResponse with the bean, so the caller can read the server's reply.
                // Parsing runs before the null-listener check.
                EditUserAddressBean response = okhttpUtils.parse(httpResponse, EditUserAddressBean.class);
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

    /**
     * onError carries no bean, because the request failed or the reply did not parse.
     * onErrorResponse carries a parsed bean whose code is not 20000.
     */
    public interface Listener {
        void onSuccess(EditUserAddressBean editUserAddressBean);
        void onErrorResponse(EditUserAddressBean editUserAddressBean);
        void onError();
    }
}
