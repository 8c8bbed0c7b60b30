/*
 * Drives the order screens of a signed-in user under Robolectric against a local backend, checking
 * what each order state shows and what each user action sends to the server. Every test first
 * builds its orders through order(), which books them as the app does and then moves them on with
 * server calls that play the other side's part. Screens are reached through openList and
 * openDetails, which return only once the screen has loaded its data. The visible button bar is
 * read with bar(), which gives the 1-based position of the single visible view among LIST_BARS or
 * DETAIL_BARS. The list shows the newest order first, so the order created last sits at row 0.
 */
package com.ixbeza.yueka.ui.order;

import static com.ixbeza.yueka.AppTestBase.api;
import static com.ixbeza.yueka.AppTestBase.click;
import static com.ixbeza.yueka.AppTestBase.latestPopup;
import static com.ixbeza.yueka.AppTestBase.newOrder;
import static com.ixbeza.yueka.AppTestBase.next;
import static com.ixbeza.yueka.AppTestBase.orderState;
import static com.ixbeza.yueka.AppTestBase.server;
import static com.ixbeza.yueka.AppTestBase.text;
import static com.ixbeza.yueka.AppTestBase.type;
import static com.ixbeza.yueka.AppTestBase.view;
import static com.ixbeza.yueka.AppTestBase.waitForToast;
import static com.ixbeza.yueka.AppTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbeza.yueka.AppTestBase;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.ui.MainActivity;
import com.ixbeza.yueka.ui.photobuy.PhotoPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** My orders, as a signed-in user reaches them from the Me tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class OrdersTest {
    /**
     * Bottom button bars of a list row, in the order bar() numbers them: me_rl_bottom1 is bar 1
     * and me_rl_bottom6 is bar 6, and a row may show at most one of them.
     */
    private static final int[] LIST_BARS = {R.id.me_rl_bottom1, R.id.me_rl_bottom2, R.id.me_rl_bottom3,
            R.id.me_rl_bottom4, R.id.me_rl_bottom5, R.id.me_rl_bottom6};
    /**
     * Bottom bars of the details screen, numbered the same way by bar(); the refund, complaint and
     * delete buttons count as bars 2, 3 and 7 on their own.
     */
    private static final int[] DETAIL_BARS = {R.id.me_ll_bottom1, R.id.me_tv_bottom2_refund,
            R.id.me_tv_bottom3_complaint, R.id.me_ll_bottom4, R.id.me_ll_bottom5, R.id.me_ll_bottom6,
            R.id.me_tv_bottom7_del};

    /**
     * The user signed in before each test; order() books for this user and orderState reads the
     * state back under the same id.
     */
    private int userId;

    /**
     * Runs before each test, so every test starts with a newly signed-in user who has no orders
     * yet, which the empty-list check at the start of the first test depends on.
     */
    @Before
    public void signIn() throws Exception {
        AppTestBase.startBackend();
        userId = AppTestBase.signInNewUser();
    }

    @Test
    public void myOrdersListEachStateAndItsDetails() throws Exception {
        // Opened before any order exists, so the list has to show its no-data view and not rows.
        MeOrdermyActivity list = openList();
        assertEquals(View.VISIBLE, list.findViewById(R.id.nodata_rl_all).getVisibility());
        assertEquals("暂无订单", text(list, R.id.nodata_tv_hint));

        // The five arrays are parallel: entry i gives the list label, list bar, details label and
        // details bar expected for states[i]. For example state 50 shows 待用户选片 with list bar 6 and
        // 待选照 with details bar 5. A bar of 0 means none is visible, as for state 30 in the list
        // and state 100 in both.
        int[] states = {10, 20, 30, 50, 70, 80, 100, 110};
        String[] listText = {"待支付", "待摄影师接单", "待拍摄", "待用户选片", "待用户确认完成", "完成", "退款中", "已退款"};
        int[] listBar = {1, 2, 0, 6, 3, 4, 0, 5};
        String[] detailText = {"待支付", "待摄影师接单", "待拍摄", "待选照", "待确认完成", "已完成", "退款中", "退款完成"};
        int[] detailBar = {1, 2, 3, 5, 4, 6, 0, 7};
        // Created in the order of states, so the state-10 order is the oldest and ends up in the
        // last row.
        for (int state : states) {
            order(state);
        }
        // Reopened so the list loads the eight new orders; the first list loaded none.
        list = openList();
        // Row 0 is the newest order, the state-110 one; its fields come from the fixed values
        // order() books with.
        View first = row(list, 0);
        assertEquals("服务类型：拍照", text(first, R.id.me_tv_1));
        assertEquals("摄影师姓名：林晓", text(first, R.id.me_tv_4));
        assertEquals("金额：90.0元", text(first, R.id.me_tv_5));
        assertEquals("精修数量：10张", text(first, R.id.me_tv_6));
        assertEquals("人民广场", text(first, R.id.me_tv_7));
        for (int i = 0; i < states.length; i++) {
            // With eight orders, states[i] sits at row 7 - i, so state 10 is row 7 and state 110
            // is row 0.
            View row = row(list, states.length - 1 - i); // newest first
            assertEquals(listText[i], text(row, R.id.me_tv_2));
            assertEquals("list bar of " + states[i], listBar[i], bar(row, LIST_BARS));
            // Each pass opens a new details screen from the same list, so the rows checked later
            // are the ones loaded above.
            click(row, R.id.me_rl_itemall);
            MeOrderDetailsActivity details = openDetails(list);
            assertEquals(detailText[i], text(details, R.id.me_tv_1));
            assertEquals("details bar of " + states[i], detailBar[i], bar(details, DETAIL_BARS));
            // Only a refund in progress shows the refund notice; every other state leaves this
            // line empty.
            assertEquals(states[i] == 100 ? "金额会在7个工作日内退回账户" : "", text(details, R.id.me_tv_2));
        }
    }

    @Test
    public void refundAnOrderWaitingForAcceptance() throws Exception {
        // Created first, so once the second order exists it sits at row 1, and fromDetails is row
        // 0.
        int fromList = order(20);
        int fromDetails = order(20);
        MeOrdermyActivity list = openList();
        // me_tv_bottom2 lies inside list bar 2, which a state-20 row shows; it asks for
        // confirmation in a popup before sending anything.
        click(row(list, 1), R.id.me_tv_bottom2);
        assertEquals("确定申请退款吗？", popupText(R.id.dialog_tv_hint1));
        popupClick(R.id.dialog_tv_ok);
        waitForToast("退款申请成功");
        // The row's label is read again on each poll, since it only changes after the server has
        // answered.
        waitUntil(() -> "退款中".equals(text(row(list, 1), R.id.me_tv_2)));
        assertEquals(100, orderState(userId, fromList));

        click(row(list, 0), R.id.me_rl_itemall);
        MeOrderDetailsActivity details = openDetails(list);
        // The refund button of a state-20 order on details, counted as details bar 2.
        click(details, R.id.me_tv_bottom2_refund);
        popupClick(R.id.dialog_tv_ok);
        waitUntil(() -> "退款中".equals(text(details, R.id.me_tv_1)));
        assertEquals("退款申请成功", ShadowToast.getTextOfLatestToast());
        // After the refund the details show no bar, the same as a state-100 order in the first
        // test.
        assertEquals(0, bar(details, DETAIL_BARS));
        assertEquals(100, orderState(userId, fromDetails));
    }

    @Test
    public void deleteFromTheListAndFromDetails() throws Exception {
        // Created first, so it is row 1 and the state-110 order is row 0.
        int unpaid = order(10);
        int refunded = order(110);
        MeOrdermyActivity list = openList();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.me_rv_myorder);
        click(row(list, 1), R.id.me_tv_bottom1left); // no dialog in the list
        waitForToast("删除成功");
        // The deleted row leaves the adapter at once, leaving only the refunded order.
        assertEquals(1, rv.getAdapter().getItemCount());
        // The server answers code 40401 for an order that is gone, which shows the delete reached
        // the server and not only the screen.
        assertEquals(40401, api(userId, "/GetOrderInfo?orderId=" + unpaid).get("code").getAsInt());

        click(row(list, 0), R.id.me_rl_itemall);
        MeOrderDetailsActivity details = openDetails(list);
        // Delete on details is details bar 7, the bar a state-110 order shows; unlike the list, it
        // asks first.
        click(details, R.id.me_tv_bottom7_del);
        assertEquals("确定删除该订单吗？", popupText(R.id.dialog_tv_hint1));
        popupClick(R.id.dialog_tv_ok);
        // A successful delete closes the details screen, so its finishing marks the request as
        // done.
        waitUntil(details::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(40401, api(userId, "/GetOrderInfo?orderId=" + refunded).get("code").getAsInt());
    }

    @Test
    public void confirmAnOrderFinished() throws Exception {
        int id = order(70);
        MeOrdermyActivity list = openList();
        click(row(list, 0), R.id.me_rl_itemall);
        MeOrderDetailsActivity details = openDetails(list);
        // The completion button of a state-70 order, inside details bar 4.
        click(details, R.id.me_tv_4_completedok);
        assertEquals("确定该订单已完成吗？", popupText(R.id.dialog_tv_hint1));
        popupClick(R.id.dialog_tv_ok);
        waitUntil(() -> "已完成".equals(text(details, R.id.me_tv_1)));
        assertEquals("订单已确认完成", ShadowToast.getTextOfLatestToast());
        // Bar 6 and state 80 match what a completed order shows in the first test.
        assertEquals(6, bar(details, DETAIL_BARS));
        assertEquals(80, orderState(userId, id));
    }

    @Test
    public void chooseExactlyTheOrderedOriginals() throws Exception {
        // Created first, so it sits at row 1 and is opened last, to check that its screen starts
        // with nothing chosen.
        order(50); // a second order waiting for its choice
        int id = order(50);
        MeOrdermyActivity list = openList();
        // me_tv_bottom6 is the choose button inside list bar 6, shown for state 50.
        click(row(list, 0), R.id.me_tv_bottom6);
        // Taken as a controller and not through next, so the choose screen's lifecycle can be
        // driven by hand after the preview closes.
        ActivityController<PhotoChooseActivity> ctl = controller(list, PhotoChooseActivity.class);
        PhotoChooseActivity choose = ctl.get();
        // The hint carries the ordered count, 10, only once the order has loaded, so it marks the
        // screen as ready.
        waitUntil(() -> text(choose, R.id.photo_tv_hint).contains("10"));
        assertEquals("温馨提示:请至少选择10张照片", text(choose, R.id.photo_tv_hint));
        View ok = choose.findViewById(R.id.photo_rl_ok);
        // With nothing chosen the confirm button cannot be clicked; it stays so until the ordered
        // 10 are reached.
        assertFalse(ok.isClickable());

        // order() uploaded 12 originals for a state-50 order, so select all gives 12.
        click(choose, R.id.title_tv_1); // select all
        assertEquals("（已选12张）", text(choose, R.id.photo_tv_numselected));
        // Unselecting the first photo through its selected icon leaves 11.
        click(item(choose, R.id.photo_rv_photos, 0), R.id.item_iv_seleted); // unselect one
        // Tapping the image itself opens the preview instead of toggling the pick; the preview
        // numbers photos from 1, so position 1 shows 2.
        click(item(choose, R.id.photo_rv_photos, 1), R.id.item_iv_photo); // preview, unselect there
        PhotoPreviewActivity preview = next(choose, PhotoPreviewActivity.class);
        assertEquals("2", text(preview, R.id.photo_tv_numnow));
        click(preview, R.id.photo_rl_select);
        preview.finish();
        // Stopping and resuming the choose screen as Android does when the preview closes makes it
        // take in the pick dropped there: 12 - 1 - 1 = 10 chosen.
        ctl.pause().stop().restart().start().resume();
        assertEquals("（已选10张）", text(choose, R.id.photo_tv_numselected));
        assertEquals(View.VISIBLE, item(choose, R.id.photo_rv_photos, 1).findViewById(R.id.item_iv_unselected).getVisibility());
        // 10 chosen against 10 ordered, so confirm is clickable now.
        assertTrue(ok.isClickable());

        ok.performClick();
        assertEquals("确定提交所选照片进行精修吗？", popupText(R.id.dialog_tv_hint1));
        // The popup's cancel button reads as choosing again.
        assertEquals("重新选择", popupText(R.id.dialog_tv_cancel));
        popupClick(R.id.dialog_tv_ok);
        waitUntil(choose::isFinishing);
        // Submitting the choice moves the order from 50 to 60.
        assertEquals(60, orderState(userId, id));

        // The second order's screen opens with none chosen, not with the count just sent.
        click(row(list, 1), R.id.me_tv_bottom6);
        // A separate choose screen, this time for the older state-50 order.
        PhotoChooseActivity again = next(list, PhotoChooseActivity.class);
        waitUntil(() -> text(again, R.id.photo_tv_hint).contains("10"));
        // Zero picks, although the previous screen had just sent 10.
        assertEquals("（已选0张）", text(again, R.id.photo_tv_numselected));
    }

    @Test
    public void selectAllWithNoOriginalsUploaded() throws Exception {
        // Accepted but with no originals yet.
        int id = order(30);
        // Uploading zero originals leaves the photo grid with nothing in it.
        server.uploadOriginals(id, 0);
        // The order id goes in as a string extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoChooseActivity.class).putExtra("orderId", "" + id);
        PhotoChooseActivity choose = Robolectric.buildActivity(PhotoChooseActivity.class, intent).setup().get();
        waitUntil(() -> text(choose, R.id.photo_tv_hint).contains("10"));
        // Read before select all, so the check holds whatever count an empty grid starts with.
        String count = text(choose, R.id.photo_tv_numselected);
        click(choose, R.id.title_tv_1); // select all: there is nothing to select
        // Select all on an empty grid must leave the count untouched.
        assertEquals(count, text(choose, R.id.photo_tv_numselected));
    }

    @Test
    public void fewerThanOrderedAndExtrasToPay() throws Exception {
        int id = order(50);
        MeOrdermyActivity list = openList();
        click(row(list, 0), R.id.me_rl_itemall);
        MeOrderDetailsActivity details = openDetails(list);
        // Opened from the details screen's choose button this time, not from the list.
        click(details, R.id.me_tv_5_choosephoto);
        PhotoChooseActivity choose = next(details, PhotoChooseActivity.class);
        waitUntil(() -> text(choose, R.id.photo_tv_hint).contains("10"));
        View ok = choose.findViewById(R.id.photo_rl_ok);
        // Tapping the unselected icon of the first photo picks it: 1 chosen of the 10 ordered.
        click(item(choose, R.id.photo_rv_photos, 0), R.id.item_iv_unselected);
        assertEquals("（已选1张）", text(choose, R.id.photo_tv_numselected));
        assertFalse(ok.isClickable()); // greyed; behind it the same check gives a toast
        // performClick runs the click listener even on a view that is not clickable, so this
        // reaches the count check behind the button.
        ok.performClick();
        assertEquals("已选照片数量不足订单数量，请继续选择精修照片", ShadowToast.getTextOfLatestToast());

        click(choose, R.id.title_tv_1); // select all 12
        ok.performClick();
        // 12 chosen against 10 ordered leaves 2 extra; at 9 per photo that is 2 × 9 = 18.00 still
        // to pay.
        assertTrue(popupText(R.id.dialog_tv_hint1).startsWith(
                "您已选择12张照片，超出订单精修数量2张，超出部分将按9元/张收取费用，总共还需支付18.00元"));
        popupClick(R.id.dialog_tv_ok);
        // Earlier starts stay listed here too: wait for the pay screen itself.
        waitUntil(() -> shadowOf(choose).peekNextStartedActivityForResult().intent.getComponent()
                .getClassName().equals(PayThirdActivity.class.getName()));
        // Read before next, so the same intent can be handed back to the choose screen with the
        // pay result.
        Intent payIntent = shadowOf(choose).peekNextStartedActivityForResult().intent;
        PayThirdActivity pay = next(choose, PayThirdActivity.class);
        // The pay screen gets a new order's id, the one for the extra photos, not the original
        // order's.
        int extra = Integer.parseInt(payIntent.getStringExtra("orderId"));
        click(pay, R.id.send_tv_ok);
        assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());
        click(pay, R.id.send_rl_10); // Alipay answers unpaid here
        click(pay, R.id.send_tv_ok);
        waitUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        // The choose screen hears the pay screen's answer only through this delivered result;
        // RESULT_CANCELED makes it show the failure toast.
        shadowOf(choose).receiveResult(payIntent, Activity.RESULT_CANCELED, null);
        assertEquals("支付失败，请重新选择精修照片", ShadowToast.getTextOfLatestToast());
        // The failed payment leaves the original order waiting for its choice and the extra order
        // unpaid at 10.
        assertEquals(50, orderState(userId, id));
        assertEquals(10, orderState(userId, extra));

        server.markPaid(extra); // the extra payment clears
        // A new list, so the details below come from the server after the extra payment.
        list = openList();
        click(row(list, 0), R.id.me_rl_itemall);
        MeOrderDetailsActivity after = openDetails(list);
        // Once the extra order is paid the choice goes through, and the details show the 2 extra
        // photos and their 18.
        assertEquals("待摄影师精修", text(after, R.id.me_tv_1));
        assertEquals("加片2", text(after, R.id.me_tv_addphotonum));
        assertEquals("18", text(after, R.id.me_tv_addprice));
    }

    @Test
    public void commentAndRateSendsThePickedLabels() throws Exception {
        int id = order(80);
        MeOrdermyActivity list = openList();
        // me_tv_bottom4Right lies in list bar 4, shown for a state-80 order, and opens the rating
        // screen.
        click(row(list, 0), R.id.me_tv_bottom4Right);
        MeOrderCommentActivity comment = next(list, MeOrderCommentActivity.class);
        RecyclerView labels = (RecyclerView) comment.findViewById(R.id.me_rv_label);
        // The label chips come from the server, so the screen is ready once all five are laid out.
        waitUntil(() -> labels.getChildCount() == 5);
        assertEquals("专业", text(labels.getChildAt(1), R.id.me_tv_itemlabel));
        // Without a star the submission is refused with a toast before anything is sent.
        click(comment, R.id.me_tv_ok); // no star yet
        assertEquals("请选择评价星级", ShadowToast.getTextOfLatestToast());
        click(comment, R.id.me_iv_star4);
        // The name is drawn over its chip's backgrounds, and a finger's tap on it reaches them.
        assertEquals(2, ((ViewGroup) labels.getChildAt(1)).indexOfChild(view(labels.getChildAt(1), R.id.me_tv_itemlabel)));
        // tap sends a real touch and not performClick, so the pick has to come through the hit
        // testing that the index check above sets up.
        tap(labels.getChildAt(1));
        tap(labels.getChildAt(3));
        // The second tap on label 3 drops it again, so label 1 is the only pick left.
        tap(labels.getChildAt(3)); // picked, then dropped
        type(comment, R.id.me_et_old, "拍得不错");
        click(comment, R.id.me_tv_ok);
        waitUntil(comment::isFinishing);
        assertEquals("已提交，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Only one label was picked, so the server receives it alone, with no separator.
        assertEquals("专业", server.labelsSent("/Evaluation", id));
        // The new review is the first entry in the rated cameraman's evaluations.
        JsonObject review = api(userId, "/GetCameramanInfo?cameramanId=1").getAsJsonObject("data")
                .getAsJsonArray("evaluation").get(0).getAsJsonObject();
        assertEquals("4", review.get("score").getAsString());
        assertEquals("拍得不错", review.get("content").getAsString());

        assertEquals(5, bar(row(openList(), 0), LIST_BARS)); // rated: only delete is left
    }

    @Test
    public void complainSendsThePickedLabelsOnly() throws Exception {
        // A state-30 order shows the complaint button on details as bar 3.
        int shot = order(30);
        MeOrdermyActivity list = openList();
        click(row(list, 0), R.id.me_rl_itemall);
        MeOrderDetailsActivity details = openDetails(list);
        click(details, R.id.me_tv_bottom3_complaint);
        MeOrderComplaintActivity complaint = next(details, MeOrderComplaintActivity.class);
        RecyclerView labels = (RecyclerView) complaint.findViewById(R.id.me_rv_label);
        waitUntil(() -> labels.getChildCount() == 5);
        assertEquals("迟到", text(labels.getChildAt(0), R.id.me_tv_itemlabel));
        // Here picks go through each chip's me_v_default view with a plain click.
        click(labels.getChildAt(0), R.id.me_v_default);
        click(labels.getChildAt(1), R.id.me_v_default);
        click(complaint, R.id.me_iv_star2);
        type(complaint, R.id.me_et_old, "迟到半小时");
        click(complaint, R.id.me_tv_ok);
        waitUntil(complaint::isFinishing);
        assertEquals("已提交，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Labels 0 and 1 are sent in list order, joined by a comma.
        assertEquals("迟到,态度差", server.labelsSent("/Complaints", shot));
        // The two-star choice is sent as the complaint's score.
        assertEquals("2", server.complaintScore(shot));

        // Picks on one screen do not carry over to the next: a second complaint without picks sends none.
        click(details, R.id.me_tv_bottom3_complaint);
        MeOrderComplaintActivity again = next(details, MeOrderComplaintActivity.class);
        RecyclerView labels2 = (RecyclerView) again.findViewById(R.id.me_rv_label);
        waitUntil(() -> labels2.getChildCount() == 5);
        // The first chip shows its unpicked view again on the new screen.
        assertEquals(View.VISIBLE, labels2.getChildAt(0).findViewById(R.id.me_v_default).getVisibility());
        click(again, R.id.me_tv_ok);
        waitUntil(again::isFinishing);
        // labelsSent now gives an empty string, since this complaint carried no labels.
        assertEquals("", server.labelsSent("/Complaints", shot));
    }

    @Test
    public void serverRefusalsShowTheirToasts() throws Exception {
        // Created first, so it is row 1 and notDone is row 0.
        int accepted = order(20);
        int notDone = order(70);
        MeOrdermyActivity list = openList();
        // The list was loaded at state 20, so its row still shows the refund button while the
        // server already has the order at 30.
        server.acceptOrder(accepted, 1); // accepted while the list still offers a refund
        click(row(list, 1), R.id.me_tv_bottom2);
        popupClick(R.id.dialog_tv_ok);
        // The server refuses a refund for an accepted order, its message becomes the toast, and
        // the state stays 30.
        waitForToast("订单当前状态不能进行此操作");
        assertEquals(30, orderState(userId, accepted));

        // Finished straight through the API, while the list still shows the confirm button of a
        // state-70 row.
        api(userId, "/FinishOrder", "orderId", "" + notDone); // finished elsewhere meanwhile
        // me_tv_bottom3 is the confirm-finish button inside list bar 3.
        click(row(list, 0), R.id.me_tv_bottom3);
        popupClick(R.id.dialog_tv_ok);
        waitForToast("网络错误，请稍后重试");

        // An error page instead of JSON: the same text.
        ShadowToast.reset();
        AppTestBase.answerWithErrorPage();
        // With the toasts reset, only a toast from this click can satisfy the wait below.
        click(row(list, 0), R.id.me_tv_bottom3);
        popupClick(R.id.dialog_tv_ok);
        waitForToast("网络错误，请稍后重试");
    }

    // ---- screens ----

    private static MeOrdermyActivity openList() throws Exception {
        // Each call builds a new main screen and a new list, so the list loads the orders as the
        // server has them at that moment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_tab_tv_me);
        // The Me tab's views come from a fragment transaction; running it now puts me_rl_2 in
        // place before it is clicked.
        main.getFragmentManager().executePendingTransactions();
        click(main, R.id.me_rl_2);
        MeOrdermyActivity list = next(main, MeOrdermyActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.me_rv_myorder);
        // Returns once rows exist or the no-data view shows, whichever the server's answer leads
        // to; a user without orders never gets rows.
        waitUntil(() -> rv.getChildCount() > 0 || list.findViewById(R.id.nodata_rl_all).getVisibility() == View.VISIBLE);
        return list;
    }

    /**
     * Takes the details screen started from the given screen and waits until its me_tv_12 field
     * has text, used here as the sign that the order has loaded.
     */
    private static MeOrderDetailsActivity openDetails(Activity from) throws Exception {
        MeOrderDetailsActivity details = next(from, MeOrderDetailsActivity.class);
        waitUntil(() -> text(details, R.id.me_tv_12).length() > 0);
        return details;
    }

    /**
     * Builds the activity from the next intent the given screen started, after asserting it
     * targets type, and returns the controller so the caller can move it through its lifecycle;
     * getNextStartedActivity takes the intent off the queue, so it cannot be taken twice.
     */
    private static <T extends Activity> ActivityController<T> controller(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A finger's tap at the middle of the view, dispatched from its window's root. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates of the centre: a view at (100, 300) sized 200 by 80 gives (200, 340).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and then UP 50 ms later at the same point make a tap that goes through the
        // hierarchy's own hit testing from the root, so whichever view lies on top at that point
        // receives it.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the touch posted to the main thread before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A row of the order list by adapter position; newest first, so position 0 is the order
     * created last.
     */
    private static View row(Activity list, int position) {
        return item(list, R.id.me_rv_myorder, position);
    }

    /**
     * RecyclerView only holds views for laid-out positions, so it scrolls to the position and lets
     * the main looper run 50 ms before asking the layout manager, which gives null if the position
     * is still not laid out.
     */
    private static View item(Activity activity, int recyclerId, int position) {
        RecyclerView rv = (RecyclerView) activity.findViewById(recyclerId);
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** The number (1-based) of the one visible bar among ids, 0 when none is. */
    private static int bar(Object root, int[] ids) {
        // Stays 0 when no id is visible; a second visible bar fails the assertion inside the loop.
        int shown = 0;
        for (int i = 0; i < ids.length; i++) {
            if (view(root, ids[i]).getVisibility() == View.VISIBLE) {
                assertEquals("only one bar", 0, shown);
                // Numbers are 1-based: the visible view at ids[5] gives 6.
                shown = i + 1;
            }
        }
        return shown;
    }

    /**
     * The latest popup has to be showing, so one left over from an earlier step and since closed
     * fails here instead of being read.
     */
    private static PopupWindow popup() {
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * Reads from the content view of the showing popup, the confirm dialogs of these screens.
     */
    private static String popupText(int id) {
        return text(popup().getContentView(), id);
    }

    /**
     * Clicks inside the content view of the showing popup.
     */
    private static void popupClick(int id) {
        click(popup().getContentView(), id);
    }

    // ---- the server: orders created as the app does, moved by what others do ----

    /** An appointment of 10 retouched photos with cameraman 1 (林晓), brought to the given state. */
    private int order(int state) throws Exception {
        // Booked through /AppointmentPay for 10 photos with cameraman 1; the new order starts
        // unpaid at 10.
        int id = newOrder(userId, "/AppointmentPay", "serviceId", "1", "num", "10", "cameramanId", "1",
                "address", "人民广场", "longitude", "121.47", "latitude", "31.23", "startTime", "2030-01-01 10:00",
                "userName", "张三", "payCode", "alipay", "remark", "");
        // Every later state builds on a paid order, state 20.
        if (state > 10) {
            server.markPaid(id);
        }
        // The refund states branch off a paid order before acceptance: RefusedOrder gives 100, and
        // the server's refund completion gives 110; the photo steps below are skipped.
        if (state >= 100) {
            api(userId, "/RefusedOrder", "orderId", "" + id);
            if (state == 110) {
                server.refundDone(id);
            }
            return id;
        }
        // Accepted by cameraman 1: state 30.
        if (state >= 30) {
            server.acceptOrder(id, 1);
        }
        if (state >= 50) {
            // Twelve originals, two more than ordered, so tests can pick more than the 10 paid
            // for: state 50.
            server.uploadOriginals(id, 12);
        }
        if (state >= 60) {
            JsonArray photos = api(userId, "/GetOriginalPhoto?orderId=" + id).getAsJsonObject("data")
                    .getAsJsonArray("photoData");
            StringBuilder ids = new StringBuilder();
            // The first 10 photo ids, matching the ordered count, are sent as a JSON array; ids 5
            // to 14 give [5,6,...,14], and uploading the retouched photos afterwards brings the
            // order to 70.
            for (int i = 0; i < 10; i++) {
                ids.append(i == 0 ? "[" : ",").append(photos.get(i).getAsJsonObject().get("photoId").getAsInt());
            }
            api(userId, "/ChoosePhotos", "orderId", "" + id, "photos", ids + "]");
            server.uploadRetouched(id);
        }
        // Finishing a state-70 order gives 80.
        if (state >= 80) {
            api(userId, "/FinishOrder", "orderId", "" + id);
        }
        // Fails the calling test at once when the steps above miss the requested state; order(70),
        // for example, passes through 20, 30 and 50 before landing on 70.
        assertEquals(state, orderState(userId, id));
        return id;
    }
}
