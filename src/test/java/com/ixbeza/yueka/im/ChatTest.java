package com.ixbeza.yueka.im;

import static com.ixbeza.yueka.AppTestBase.click;
import static com.ixbeza.yueka.AppTestBase.clickAndSettle;
import static com.ixbeza.yueka.AppTestBase.newOrder;
import static com.ixbeza.yueka.AppTestBase.next;
import static com.ixbeza.yueka.AppTestBase.server;
import static com.ixbeza.yueka.AppTestBase.text;
import static com.ixbeza.yueka.AppTestBase.type;
import static com.ixbeza.yueka.AppTestBase.waitForChatSignIn;
import static com.ixbeza.yueka.AppTestBase.waitForToast;
import static com.ixbeza.yueka.AppTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.ixbeza.yueka.AppTestBase;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.data.SpUtils.SpUserAlter;
import com.ixbeza.yueka.im.conversation.adapter.ConvFragment;
import com.ixbeza.yueka.im.ui.ChatActivity;
import com.ixbeza.yueka.ui.MainActivity;
import com.ixbeza.yueka.ui.login.LoginActivity;
import com.ixbeza.yueka.ui.order.MeOrderDetailsActivity;
import com.ixbeza.yueka.ui.send.CameramanDetailActivity;
import com.ixbeza.yueka.ui.send.SendorderWaitActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The chat manager of EMClient's instance; the tests feed incoming messages into it and
     * inspect conversations through it.
     */
    private final EMChatManager chat = EMClient.getInstance().chatManager();

    @Before
    public void setUp() {
        AppTestBase.startBackend();
    }

    @Test
    public void chatWithACameramanFromTheWaitingListAndTheOrderDetails() throws Exception {
        signInWithChat();
        // signInWithChat stores the new user, so the id is read back from the same preferences the
        // app uses.
        int userId = SpUserAlter.getUserId(RuntimeEnvironment.getApplication());
        // An order sent to everyone nearby, paid, and accepted by cameraman 3 (王悦).
        int sent = order(userId, "/SendOrderPay", "");
        // Marking the order paid and accepted on the server directly puts cameraman 3 on the
        // waiting list without going through a payment screen.
        server.markPaid(sent);
        server.acceptOrder(sent, 3);
        SendorderWaitActivity wait = start(SendorderWaitActivity.class, sent);
        final RecyclerView list = (RecyclerView) wait.findViewById(R.id.send_rv_list);
        // The list is filled from a network callback posted to the main looper, so the test waits;
        // one row is expected for the one cameraman who accepted.
        waitUntil(() -> list.getChildCount() == 1);
        click(list.getChildAt(0), R.id.item_rl_all);
        final CameramanDetailActivity detail = next(wait, CameramanDetailActivity.class);
        // Waiting for the nickname matters: the last test shows that contact tapped before the
        // cameraman's info has loaded only toasts "请稍后...".
        waitUntil(() -> "王悦".equals(text(detail, R.id.me_tv_nickname)));
        click(detail, R.id.me_rl_contantta);
        ChatActivity chatScreen = next(detail, ChatActivity.class);
        // Cameramen are addressed in chat as "51yk_c_" + cameramanId, unlike users, who are
        // "51yk_" + userId.
        assertEquals("51yk_c_3", chatScreen.getIntent().getStringExtra("userId"));
        assertEquals("王悦", text(chatScreen, R.id.title_tv_center));
        // The name and avatar are found under the id the chat uses.
        assertEquals("王悦", EaseUserUtils.getUserInfo("51yk_c_3").getNick());
        assertEquals(server.baseUrl() + "/img/cm3.png", EaseUserUtils.getUserInfo("51yk_c_3").getAvatar());

        type(chatScreen, R.id.chat_et_input, "你好，明天上午可以拍吗？");
        click(chatScreen, R.id.chat_tv_send);
        // A sent text empties the input box.
        assertEquals("", text(chatScreen, R.id.chat_et_input));
        EMConversation conversation = chat.getConversation("51yk_c_3");
        // The last message comes from the user's own chat id, which shows the text went into the
        // conversation with 51yk_c_3.
        assertEquals("51yk_" + userId, conversation.getLastMessage().getFrom());
        // Clearing the earlier broadcasts makes get(0) below the one sent for the incoming
        // message.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        chat.receiveTextMessage("51yk_c_3", "可以，九点见");
        // Running the looper for 100 ms lets the screen pick up the received message.
        AppTestBase.idleFor(100);
        // The user's own rows are labelled "我", and the cameraman's carry his nickname.
        assertEquals("[我: 你好，明天上午可以拍吗？, 王悦: 可以，九点见]", rows(chatScreen).toString());
        assertEquals("im.msg.new", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // The reply arrived while this conversation's screen was open, and the test expects it to
        // be counted as read.
        assertEquals(0, conversation.getUnreadMsgCount());

        // A cameraman booked directly (1, 林晓) who accepted: the order details' chat icon.
        int booked = order(userId, "/AppointmentPay", "1");
        server.markPaid(booked);
        server.acceptOrder(booked, 1);
        // me_tv_3 shows the accepting cameraman's nickname once the order has loaded.
        final MeOrderDetailsActivity details = start(MeOrderDetailsActivity.class, booked);
        waitUntil(() -> "林晓".equals(text(details, R.id.me_tv_3)));
        click(details, R.id.me_iv_im);
        ChatActivity second = next(details, ChatActivity.class);
        assertEquals("51yk_c_1", second.getIntent().getStringExtra("userId"));
        assertEquals("林晓", text(second, R.id.title_tv_center));
        assertEquals(server.baseUrl() + "/img/cm1.png", EaseUserUtils.getUserInfo("51yk_c_1").getAvatar());
    }

    @Test
    public void conversationListFromTheMeTab() throws Exception {
        // signInWithChat left the Me tab open, so me_rl_im is on screen.
        MainActivity main = signInWithChat();
        clickAndSettle(main, R.id.me_rl_im);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.main_tab_content) instanceof ConvFragment);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        // The adapter is set only after the list loads, so the test waits for it before counting
        // items.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.nodata_rl_all).getVisibility());
        // With no conversations the no-data view shows and the list is empty.
        assertEquals(0, list.getAdapter().getItemCount());

        // 陈峰 was chatted with before from his page (which saves his name and avatar), then writes twice.
        ChatActivity.saveUserInfo("2", "陈峰", server.baseUrl() + "/img/cm2.png");
        chat.receiveTextMessage("51yk_c_2", "您好");
        chat.receiveTextMessage("51yk_c_2", "请问婚礼几点开始？");
        // Two messages from the same sender make one conversation row.
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals(View.GONE, main.findViewById(R.id.nodata_rl_all).getVisibility());
        assertEquals("陈峰", text(row, R.id.name));
        assertEquals("请问婚礼几点开始？", text(row, R.id.message));
        // Only the HH:mm form is checked, since the time depends on the clock.
        assertTrue(text(row, R.id.time).matches("\\d\\d:\\d\\d"));
        // The badge counts both unread messages.
        assertEquals("2", text(row, R.id.unread_msg_number));

        row.performClick();
        ChatActivity chatScreen = next(main, ChatActivity.class);
        assertEquals("陈峰", text(chatScreen, R.id.title_tv_center));
        assertEquals(2, rows(chatScreen).size());
        // The row's badge hides asynchronously after the chat opens, so the test waits for it.
        waitUntil(() -> list.getChildAt(0).findViewById(R.id.unread_msg_number).getVisibility() == View.GONE);
        assertEquals(0, chat.getConversation("51yk_c_2").getUnreadMsgCount());
    }

    @Test
    public void signInChecksEmptyTextAndTheUnreadCap() throws Exception {
        // Signed out: 私信 and the contact button lead to the login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickAndSettle(main, R.id.main_tab_tv_me);
        clickAndSettle(main, R.id.me_rl_im);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With an orderId the page offers contact, but signed out the tap leads to the login.
        CameramanDetailActivity detail = Robolectric.buildActivity(CameramanDetailActivity.class,
                new Intent().putExtra("cameramanId", "4").putExtra("orderId", "1")).setup().get();
        click(detail, R.id.me_rl_contantta);
        next(detail, LoginActivity.class);

        main = signInWithChat();
        // Opened from the map (no order) the page has no contact; without the cameraman's info, contact waits.
        CameramanDetailActivity fromMap = Robolectric.buildActivity(CameramanDetailActivity.class,
                new Intent().putExtra("cameramanId", "4")).setup().get();
        // Without an orderId the contact row is hidden.
        assertEquals(View.GONE, fromMap.findViewById(R.id.me_rl_contantta).getVisibility());
        detail = Robolectric.buildActivity(CameramanDetailActivity.class,
                new Intent().putExtra("cameramanId", "99").putExtra("orderId", "1")).setup().get();
        waitForToast("摄影师不存在");
        click(detail, R.id.me_rl_contantta);
        assertEquals("请稍后...", ShadowToast.getTextOfLatestToast());

        // A blank text is not sent.
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", "51yk_c_5")).setup().get();
        assertEquals("51yk_c_5", text(chatScreen, R.id.title_tv_center));
        // Whitespace-only text counts as blank.
        type(chatScreen, R.id.chat_et_input, "   ");
        click(chatScreen, R.id.chat_tv_send);
        // Nothing was sent, so the conversation has no last message.
        assertEquals(null, chat.getConversation("51yk_c_5").getLastMessage());
        // A conversation whose last message is an image (not sent from this screen) is listed too.
        chat.sendMessage(EMMessage.createImageSendMessage("/sdcard/DCIM/a.jpg", false, "51yk_c_5"));

        // Over 99 unread shows "99+"; an unknown sender shows under its chat id.
        clickAndSettle(main, R.id.main_tab_tv_message);
        // A hundred messages, "消息0" to "消息99"; 100 unread is over 99, which the badge caps as
        // "99+".
        for (int i = 0; i < 100; i++) {
            chat.receiveTextMessage("51yk_c_9", "消息" + i);
        }
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        // Two conversations are expected, with 51yk_c_9 and its newest message "消息99" first and
        // the image conversation second.
        waitUntil(() -> list.getChildCount() == 2 && "消息99".equals(text(list.getChildAt(0), R.id.message)));
        assertEquals("99+", text(list.getChildAt(0), R.id.unread_msg_number));
        // No name was saved for 51yk_c_9, so the row falls back to the chat id.
        assertEquals("51yk_c_9", text(list.getChildAt(0), R.id.name));
        // The image message is listed with placeholder text rather than content.
        assertEquals("[非文字消息]", text(list.getChildAt(1), R.id.message));
    }

    /**
     * A fresh user signed in on a device whose last user signed out; the Me tab's user-info load
     * logs in to chat as "51yk_" + userId, as the app does.
     */
    private static MainActivity signInWithChat() throws Exception {
        // Logging out first means the Me tab's load makes a fresh chat login for the new user
        // instead of keeping the previous one.
        ChatLoginHelper.logout();
        final int userId = AppTestBase.signInNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the Me tab starts the user-info load that signs the chat in.
        clickAndSettle(main, R.id.main_tab_tv_me);
        waitForChatSignIn(userId);
        return main;
    }

    /** Creates an unpaid order through the app's request; a cameramanId books that cameraman. */
    private static int order(int userId, String path, String cameramanId) throws Exception {
        // SendOrderPay is called with an empty cameramanId (sent to everyone), and AppointmentPay
        // with "1" books cameraman 1.
        return newOrder(userId, path, "serviceId", "1", "num", "10", "address", "人民广场", "longitude", "121.4737",
                "latitude", "31.2304", "startTime", "2025-05-01 09:30:00", "remark", "", "payCode", "alipay",
                "userName", "测试", "cameramanId", cameramanId);
    }

    private static <T extends Activity> T start(Class<T> type, int orderId) {
        // The screens read orderId as a string extra.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("orderId", "" + orderId)).setup().get();
    }

    /** The chat's rows as "who: text". */
    @SuppressWarnings("unchecked")
    private static List<String> rows(ChatActivity chatScreen) {
        ListView list = (ListView) chatScreen.findViewById(R.id.chat_rv_messages);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a map with "who" and "text" keys, hence the unchecked cast.
            Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(i);
            rows.add(row.get("who") + ": " + row.get("text"));
        }
        return rows;
    }
}
