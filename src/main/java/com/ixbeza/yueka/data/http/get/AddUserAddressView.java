/*
 * Sends an authenticated GET for one address, picked by its id, and reports the result through a
 * three-way Listener. onError covers a transport failure or an unreadable body, onSuccess a reply
 * code of 20000, and onErrorResponse, with the parsed bean, any other code.
 */
package com.ixbeza.yueka.data.http.get;

import android.content.Context;

import com.ixbeza.yueka.data.bean.AddUserAddressViewBean;
import com.ixbeza.yueka.data.http.okhttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/*
*
* 获取用户地址详细信息
* */
public class AddUserAddressView {

    /**
     * Callbacks arrive on an OkHttp worker thread, not the Android main thread, so any UI work
     * must be posted back to it.
     */
    public interface Listener {
        void onError();

        void onErrorResponse(AddUserAddressViewBean addUserAddressViewBean);

        void onSuccess(AddUserAddressViewBean addUserAddressViewBean);
    }

    public static void getAddUserAddressView(Context context, int addressId, Listener listener) {

        // The id is appended as given, so addressId 15 requests ...?AddressId=15. The call runs
        // asynchronously and this method returns at once.
        okhttpUtils.okcallgetWithheader(context, "https://api.shootbook.example/AddUserAddressView?AddressId=" + addressId
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call e, IOException e1) {
                if (listener != null) {
                    listener.onError();
                }

            }

            @Override
            public void onResponse(Call e, Response response) throws IOException {

                // The body is read before the listener check, so it is consumed even when nobody
                // listens.
                AddUserAddressViewBean bean = okhttpUtils.parse(response, AddUserAddressViewBean.class);
                if (listener == null) {
                    return;
                }
                if (bean == null) {
                    listener.onError();
                } else if (bean.code == 20000) {
                    listener.onSuccess(bean);
                } else {
                    listener.onErrorResponse(bean);
                }
            }
        });
    }
}
