package com.ixbeza.yueka.ui.send;

import static com.ixbeza.yueka.AppTestBase.click;
import static com.ixbeza.yueka.AppTestBase.latestPopup;
import static com.ixbeza.yueka.AppTestBase.newSentOrder;
import static com.ixbeza.yueka.AppTestBase.next;
import static com.ixbeza.yueka.AppTestBase.orderInfo;
import static com.ixbeza.yueka.AppTestBase.orderState;
import static com.ixbeza.yueka.AppTestBase.server;
import static com.ixbeza.yueka.AppTestBase.text;
import static com.ixbeza.yueka.AppTestBase.type;
import static com.ixbeza.yueka.AppTestBase.view;
import static com.ixbeza.yueka.AppTestBase.waitForToast;
import static com.ixbeza.yueka.AppTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixbeza.yueka.AppTestBase;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.SpUtils.SpAmap;
import com.ixbeza.yueka.data.SpUtils.SpPrice;
import com.ixbeza.yueka.data.SpUtils.SpSendOrder;
import com.ixbeza.yueka.ui.MainActivity;
import com.ixbeza.yueka.ui.MainAddressActivity;
import com.ixbeza.yueka.ui.order.MeOrderDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendOrderTest {

    private int userId;

    @Before
    public void signIn() throws Exception {
        AppTestBase.startBackend();
        userId = AppTestBase.signInNewUser();
    }

    /** Send button → shoot → the form → Alipay, which answers unpaid → "支付失败" and the order is cancelled. */
    @Test
    public void sendOrderPaidWithAlipayFailsAndIsCancelled() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !"0".equals(SpPrice.getShootPrice(main)));
        click(main, R.id.main_tab_tv_send);
        SendmodePopActivity mode = next(main, SendmodePopActivity.class);
        click(mode, R.id.send_iv_shoot);
        SendorderActivity form = next(mode, SendorderActivity.class);
        assertEquals("10", text(form, R.id.send_tv_size));
        assertEquals("¥90.00", text(form, R.id.send_tv_totalprice));
        click(form, R.id.send_iv_add);
        assertEquals("¥99.00", text(form, R.id.send_tv_totalprice));
        assertEquals("温馨提示：预计拍摄时长2小时", text(form, R.id.sent_tv_hinttype));

        // The address, as MainAddressActivity chooses it.
        click(form, R.id.send_tv_address);
        Intent addressIntent = shadowOf(form).peekNextStartedActivityForResult().intent;
        MainAddressActivity address = next(form, MainAddressActivity.class);
        type(address, R.id.address_et_search, "外滩");
        RecyclerView hints = (RecyclerView) address.findViewById(R.id.address_rv_hint);
        waitUntil(() -> hints.getChildCount() > 0);
        hints.getChildAt(0).performClick();
        assertEquals(33, shadowOf(address).getResultCode());
        shadowOf(form).receiveResult(addressIntent, 33, null);
        assertEquals("外滩", text(form, R.id.send_tv_address));

        String time = pickTime(form);
        type(form, R.id.send_et_comment, "请带反光板");
        click(form, R.id.send_rl_10);
        click(form, R.id.send_tv_ok);

        waitForToast("支付失败");
        int orderId = server.lastOrderId(userId);
        waitUntil(() -> orderState(userId, orderId) == 120);
        JsonObject order = orderInfo(userId, orderId);
        assertEquals("外滩", order.get("address").getAsString());
        assertEquals(11, order.get("num").getAsInt());
        assertEquals(time, order.get("startTime").getAsString());
        assertEquals("请带反光板", order.get("remark").getAsString());
        assertTrue(!form.isFinishing());
    }

    /** The order form's checks, each toast in the code's order; WeChat is not installed here and says so. */
    @Test
    public void orderFormChecksInOrderAndWechatHint() throws Exception {
        SpSendOrder.setServiceId(RuntimeEnvironment.getApplication(), 1);
        SendorderActivity form = Robolectric.buildActivity(SendorderActivity.class).setup().get();
        click(form, R.id.send_iv_del);
        assertEquals("精修数量10张起", ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(form, R.id.send_tv_size));

        SpSendOrder.setServiceId(RuntimeEnvironment.getApplication(), 2);
        form = Robolectric.buildActivity(SendorderActivity.class).setup().get();
        assertEquals("0", text(form, R.id.send_tv_size));
        assertSubmitSays(form, "请选择拍摄时长");
        click(form, R.id.send_iv_add);
        assertSubmitSays(form, "请先在首页选择拍摄地址");
        setAddress();
        assertSubmitSays(form, "请选择拍摄时间");
        pickTime(form);
        type(form, R.id.send_et_name, "");
        assertSubmitSays(form, "请填写用户姓名");
        type(form, R.id.send_et_name, "李雷");
        assertSubmitSays(form, "请选择付款方式");

        click(form, R.id.send_rl_9);
        // No answer from checkSend: the error text, not its resource number.
        System.setProperty("yueka.api", "http://127.0.0.1:1");
        click(form, R.id.send_tv_ok);
        waitForToast(form.getString(R.string.error_http));
        // An error page instead of JSON: the same error text.
        ShadowToast.reset();
        AppTestBase.answerWithErrorPage();
        click(form, R.id.send_tv_ok);
        waitForToast(form.getString(R.string.error_http));
        AppTestBase.startBackend();
        click(form, R.id.send_tv_ok);
        waitForToast(form.getString(R.string.weixin_hint_min));
        int orderId = server.lastOrderId(userId);
        assertEquals(10, orderState(userId, orderId));
    }

    /**
     * A paid sent order still open: checkSend leads straight to the waiting screen. There
     * nobody has accepted (21601, refund only) with the countdown; two cameramen accept; choose one.
     */
    @Test
    public void openOrderLeadsToWaitingScreenWhereACameramanIsChosen() throws Exception {
        int orderId = newSentOrder(userId);
        server.markPaid(orderId);
        setAddress();
        SpSendOrder.setServiceId(RuntimeEnvironment.getApplication(), 1);
        SendorderActivity form = Robolectric.buildActivity(SendorderActivity.class).setup().get();
        pickTime(form);
        click(form, R.id.send_rl_10);
        click(form, R.id.send_tv_ok);
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        SendorderWaitActivity wait = next(form, SendorderWaitActivity.class);
        assertTrue(form.isFinishing());
        assertEquals("" + orderId, wait.getIntent().getStringExtra("orderId"));

        waitUntil(() -> view(wait, R.id.send_rl_refund).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(wait, R.id.nodata_rl_all).getVisibility());
        assertEquals(View.GONE, view(wait, R.id.send_rl_sendagain).getVisibility());
        assertEquals("暂无摄影师接单，请耐心等待一下喲！", text(wait, R.id.nodata_tv_hint));
        waitUntil(() -> text(wait, R.id.send_tv_lasttime).matches("0[34]:\\d\\d"));

        server.acceptOrder(orderId, 1);
        server.acceptOrder(orderId, 3);
        wait.sendBroadcast(new Intent("intent.notify.wait"));
        RecyclerView list = (RecyclerView) wait.findViewById(R.id.send_rv_list);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, view(wait, R.id.nodata_rl_all).getVisibility());
        assertEquals("林晓", text(list.getChildAt(0), R.id.send_tv_name));
        assertEquals("王悦", text(list.getChildAt(1), R.id.send_tv_name));

        click(list.getChildAt(1), R.id.send_tv_tochoose);
        View dialog = latestPopup().getContentView();
        assertEquals(wait.getString(R.string.main_hint_order), text(dialog, R.id.dialog_tv_hint1));
        click(dialog, R.id.dialog_tv_ok);
        waitUntil(() -> shadowOf(wait).peekNextStartedActivity() != null);
        MeOrderDetailsActivity details = next(wait, MeOrderDetailsActivity.class);
        assertTrue(wait.isFinishing());
        assertEquals(30, orderState(userId, orderId));
        assertEquals(3, orderInfo(userId, orderId).get("cameramanId").getAsInt());
        waitUntil(() -> "王悦".equals(text(details, R.id.me_tv_3)));
    }

    /**
     * The countdown runs on after a pause (a system dialog) and runs out with nobody listed →
     * send again, then refund (RefusedOrder → details).
     */
    @Test
    public void waitingTimesOutThenSendsAgainAndRefunds() throws Exception {
        int orderId = newSentOrder(userId);
        server.markPaid(orderId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendorderWaitActivity.class)
                .putExtra("orderId", "" + orderId);
        ActivityController<SendorderWaitActivity> controller = Robolectric.buildActivity(SendorderWaitActivity.class, intent).setup();
        SendorderWaitActivity wait = controller.get();
        waitUntil(() -> text(wait, R.id.send_tv_lasttime).startsWith("04:"));
        controller.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(310));
        assertEquals("00:00", text(wait, R.id.send_tv_lasttime));
        assertEquals("十分遗憾，暂无摄影师接单，您可以选择再次发单or退款哦", text(wait, R.id.nodata_tv_hint));
        assertEquals(View.VISIBLE, view(wait, R.id.send_rl_sendagain).getVisibility());

        click(wait, R.id.send_rl_sendagain);
        waitForToast("再次发单成功！");
        assertEquals("暂无摄影师接单，请耐心等待一下喲！", text(wait, R.id.nodata_tv_hint));

        click(wait, R.id.send_rl_refund);
        View dialog = latestPopup().getContentView();
        assertEquals(wait.getString(R.string.main_hint_refused), text(dialog, R.id.dialog_tv_hint1));
        click(dialog, R.id.dialog_tv_ok);
        waitUntil(() -> shadowOf(wait).peekNextStartedActivity() != null);
        next(wait, MeOrderDetailsActivity.class);
        assertEquals(100, orderState(userId, orderId));
    }

    /** The waiting screen left before its answers arrive: the countdown does not run on and choose for the closed screen. */
    @Test
    public void waitingScreenLeftBeforeItsAnswersChoosesNobody() throws Exception {
        int orderId = newSentOrder(userId);
        server.markPaid(orderId);
        server.acceptOrder(orderId, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendorderWaitActivity.class)
                .putExtra("orderId", "" + orderId);
        synchronized (server) { // the server answers once the screen is gone
            Robolectric.buildActivity(SendorderWaitActivity.class, intent).setup().pause().stop().destroy();
        }
        AppTestBase.idleFor(1500);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(310));
        AppTestBase.idleFor(1500);
        assertEquals(20, orderState(userId, orderId));
    }

    /**
     * A cameraman offering both services → "马上预约" → the service dialog (录像) → the form with
     * the cameraman card → AppointmentPay → Alipay answers unpaid → the order details, not cancelled.
     */
    @Test
    public void bookOneCameramanGoesToDetailsUnpaid() throws Exception {
        setAddress();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameramanDetailActivity.class)
                .putExtra("cameramanId", "3");
        CameramanDetailActivity detail = Robolectric.buildActivity(CameramanDetailActivity.class, intent).setup().get();
        waitUntil(() -> "王悦".equals(text(detail, R.id.me_tv_nickname)));
        assertEquals("马上预约", text(detail, R.id.me_tv_choose));
        click(detail, R.id.me_rl_order);
        View dialog = latestPopup().getContentView();
        assertEquals("您要预约的类型是？", text(dialog, R.id.dialog_tv_hint1));
        assertEquals("录像", text(dialog, R.id.dialog_tv_cancel));
        click(dialog, R.id.dialog_tv_cancel);
        SendorderActivity form = next(detail, SendorderActivity.class);
        assertEquals(View.VISIBLE, view(form, R.id.item_rl_cameramanall).getVisibility());
        assertEquals("王悦", text(form, R.id.item_tv_nickname));

        click(form, R.id.send_iv_add);
        click(form, R.id.send_iv_add);
        pickTime(form);
        click(form, R.id.send_rl_10);
        click(form, R.id.send_tv_ok);
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        MeOrderDetailsActivity details = next(form, MeOrderDetailsActivity.class);
        int orderId = server.lastOrderId(userId);
        assertEquals("" + orderId, details.getIntent().getStringExtra("orderId"));
        JsonObject order = orderInfo(userId, orderId);
        assertEquals(10, order.get("orderState").getAsInt());
        assertEquals(3, order.get("cameramanId").getAsInt());
        assertEquals("2", order.get("categoryId").getAsString());
        assertEquals(2, order.get("num").getAsInt());
    }

    // ---- helpers ----

    private static void assertSubmitSays(SendorderActivity form, String toast) {
        click(form, R.id.send_tv_ok);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Picks the time the picker offers with "确定"; returns the text the form shows. */
    private static String pickTime(SendorderActivity form) {
        click(form, R.id.send_tv_time);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String time = text(form, R.id.send_tv_time);
        assertTrue(time, time.matches("20(1[7-9]|2[0-5])-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        return time;
    }

    /** The address as MainAddressActivity stores it. */
    private static void setAddress() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        SpAmap.setAddress(app, "人民广场");
        SpAmap.setLatitude(app, "31.2317");
        SpAmap.setLongitude(app, "121.4726");
    }
}
