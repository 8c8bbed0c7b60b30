/*
 * Starts checkout for chosen cart entries by POSTing their ids as one JSON array field to the
 * SettlementCart endpoint. The reply comes back asynchronously on an OkHttp thread and is split
 * into success, server rejection or failure through the Listener.
 */
package com.ixbeza.yueka.data.http.post;

import android.content.Context;

import com.google.gson.Gson;
import com.ixbeza.yueka.data.bean.SettlementCartBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class SettlementCart {
    public static void settlementCart(Context context,String[] cartIdArr, final Listener listener){
                // The ids go out as JSON text: {"3","7"} becomes ["3","7"], and an empty array
                // becomes [].
                FormBody body = new FormBody.Builder().
                add("CartIdArr" , new Gson().toJson(cartIdArr)).
                build();
        Call call = okhttpUtils.okcallpostWithheader(context,body, "https://api.backend.example/SettlementCart");
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if(listener != null)
                    listener.onError();
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                // A null bean goes to onError, code 20000 goes to onSuccess, and any other code
                // goes to onErrorResponse with the bean. A network failure also goes to onError.
                SettlementCartBean response = okhttpUtils.parse(httpResponse, SettlementCartBean.class);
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

    public interface Listener {
        void onSuccess(SettlementCartBean settlementCartBean);
        void onErrorResponse(SettlementCartBean settlementCartBean);
        void onError();
    }
}
