/*
 * Tests the third-party pay screen: paying from the order list and from the details screen, and
 * WeChat's answer arriving through the app's entry activity. Each test starts from one unpaid
 * order of a newly signed-in user. A pay screen's result reaches the screen that started it only
 * when the test delivers the captured intent with receiveResult, since Robolectric does not pass
 * activity results on by itself.
 */
package com.ixbeza.yueka.ui.order;

import static com.ixbeza.yueka.AppTestBase.click;
import static com.ixbeza.yueka.AppTestBase.newSentOrder;
import static com.ixbeza.yueka.AppTestBase.next;
import static com.ixbeza.yueka.AppTestBase.orderState;
import static com.ixbeza.yueka.AppTestBase.server;
import static com.ixbeza.yueka.AppTestBase.text;
import static com.ixbeza.yueka.AppTestBase.view;
import static com.ixbeza.yueka.AppTestBase.waitForToast;
import static com.ixbeza.yueka.AppTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixbeza.yueka.AppTestBase;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayThirdTest {

    /**
     * Set before each test: the new user and their one unpaid order, both read back through
     * orderState.
     */
    private int userId;
    private int orderId;

    @Before
    public void unpaidOrder() throws Exception {
        AppTestBase.startBackend();
        userId = AppTestBase.signInNewUser();
        // The order starts unpaid, at 10, as both tests assert.
        orderId = newSentOrder(userId);
    }

    /**
     * The order list's pay button → no method chosen → Alipay, which answers unpaid → "支付失败",
     * RESULT_CANCELED, the order still unpaid. Then paid elsewhere: the details' pay button → WeChat →
     * checkPay says paid → "订单已经支付", RESULT_OK, and the details reload.
     */
    @Test
    public void payUnpaidOrderFromListThenAlreadyPaidFromDetails() throws Exception {
        // Built directly, without the main screen; the list should hold only the one order.
        MeOrdermyActivity list = Robolectric.buildActivity(MeOrdermyActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.me_rv_myorder);
        waitUntil(() -> rows.getChildCount() == 1);
        click(rows.getChildAt(0), R.id.me_tv_bottom1Right);
        // The list starts the pay screen for a result with request code 20.
        assertEquals(20, shadowOf(list).peekNextStartedActivityForResult().requestCode);
        PayThirdActivity pay = next(list, PayThirdActivity.class);
        click(pay, R.id.send_tv_ok);
        assertEquals(pay.getString(R.string.hint_choose_paycode), ShadowToast.getTextOfLatestToast());
        // send_rl_10 is the method that answers unpaid here, so this attempt fails.
        click(pay, R.id.send_rl_10);
        click(pay, R.id.send_tv_ok);
        waitUntil(pay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertEquals(10, orderState(userId, orderId));

        // The details screen gets the order id as a string extra.
        Intent intent = new Intent(list, MeOrderDetailsActivity.class).putExtra("orderId", "" + orderId);
        MeOrderDetailsActivity details = Robolectric.buildActivity(MeOrderDetailsActivity.class, intent).setup().get();
        waitUntil(() -> "待支付".equals(text(details, R.id.me_tv_1)));
        // Paid on the server after the details loaded, so the screen still offers its pay button.
        server.markPaid(orderId);
        click(details, R.id.me_tv_1_okpay);
        // Captured before next, so the same intent can be delivered back as the pay result.
        Intent payIntent = shadowOf(details).peekNextStartedActivityForResult().intent;
        PayThirdActivity payAgain = next(details, PayThirdActivity.class);
        // send_rl_9 is the WeChat choice; the server's check already finds the order paid, so the
        // screen returns RESULT_OK without reaching WeChat.
        click(payAgain, R.id.send_rl_9);
        click(payAgain, R.id.send_tv_ok);
        waitUntil(payAgain::isFinishing);
        assertEquals("订单已经支付", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(payAgain).getResultCode());
        // Delivering RESULT_OK makes the details reload, now showing the state-20 label and hiding
        // bar 1.
        shadowOf(details).receiveResult(payIntent, Activity.RESULT_OK, null);
        waitUntil(() -> "待摄影师接单".equals(text(details, R.id.me_tv_1)));
        assertEquals(View.GONE, view(details, R.id.me_ll_bottom1).getVisibility());
    }

    /**
     * WeChat, when installed, answers through WXPayEntryActivity, which hands the answer on to the pay
     * screens as the app's own broadcast; here WeChat is missing, so the screen first shows its own hint.
     */
    @Test
    public void wechatHintThenWechatsAnswerReachesThePayScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayThirdActivity.class)
                .putExtra("orderId", "" + orderId);
        PayThirdActivity pay = Robolectric.buildActivity(PayThirdActivity.class, intent).setup().get();
        // A second pay screen for the same order, to show that WeChat's answer reaches every open
        // pay screen.
        PayActivity otherPay = Robolectric.buildActivity(PayActivity.class,
                new Intent(pay, PayActivity.class).putExtra("orderId", "" + orderId)).setup().get();
        click(pay, R.id.send_rl_9);
        click(pay, R.id.send_tv_ok);
        // WeChat is not installed under Robolectric, so choosing it shows the hint and the screen
        // stays open.
        waitForToast(pay.getString(R.string.weixin_hint_min));
        assertTrue(!pay.isFinishing());

        // WeChat's answer as its app sends it: the response bundle in the SDK's message envelope.
        PayResp resp = new PayResp();
        resp.errCode = -2; // cancelled by the user
        Bundle bundle = new Bundle();
        // Writes the response fields into the bundle that travels with the message extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        Intent answer = new Intent(pay, WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
        // The entry activity passes the answer on and finishes straight away.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
        waitUntil(pay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        // Both screens finish cancelled, and the order stays unpaid at 10.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(otherPay).getResultCode()); // the other pay screen hears it too
        assertEquals(10, orderState(userId, orderId));
    }
}
