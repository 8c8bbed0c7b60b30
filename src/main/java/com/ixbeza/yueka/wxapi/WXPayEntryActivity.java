package com.ixbeza.yueka.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat returns its pay result to this entry. The result is handed on as the "order.wechat.ok" /
 * "order.wechat.cancel" broadcasts that the pay screens wait for.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() on the newest result when this activity is reused instead of
        // created again.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK is a finished payment; -1 (error) and -2 (cancelled by the user) are not.
            String action = resp.errCode == BaseResp.ErrCode.ERR_OK ? "order.wechat.ok" : "order.wechat.cancel";
            // setPackage limits the broadcast to this app's own receivers.
            sendBroadcast(new Intent(action).setPackage(getPackageName()));
        }
        // Finishes on every response, pay or not, so this entry never stays on screen.
        finish();
    }
}
