/*
 * Shows a one-to-one text chat with the peer whose chat id arrives in the intent, and sends typed
 * text to that peer through EMClient. The peer's nickname and avatar come from ChatPreferences
 * keys written by saveUserInfo, and CallManager's profile provider reads them through the same
 * static getters. While the activity is resumed, a message listener is registered, and a message
 * from the peer triggers a reload. showMessages rebuilds the rows from the stored conversation and
 * marks it read, running on resume, after each send and on each incoming message.
 */
package com.ixbeza.yueka.im.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.ixbeza.yueka.BaseActivity;
import com.ixbeza.yueka.R;
import com.ixbeza.yueka.im.cache.ChatPreferences;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Text chat with one peer, given by the String extra "userId" (the peer's chat id).
 */
public class ChatActivity extends BaseActivity {

    private ImageView backIcon;
    private TextView titleText;
    private ImageView avatarView;
    private ListView messageList;
    private EditText messageInput;
    private TextView sendButton;

    private String peerId;
    private String peerName;
    /**
     * The SimpleAdapter keeps this list instance, so showMessages clears and refills it in place
     * and never replaces it.
     */
    private List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter rowAdapter;

    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                // Messages from other senders are ignored. The return after the first match means
                // one reload covers the whole batch, because showMessages reads every message.
                // runOnUiThread is used because showMessages touches views.
                if (peerId.equals(message.getFrom())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMessages();
                        }
                    });
                    return;
                }
            }
        }
    };

    /**
     * Stores the peer's nickname/avatar under its chat id ("51yk_c_" + cameramanId) before the
     * chat opens.
     */
    public static void saveUserInfo(String cameramanId, String nickname, String avatar) {
        // For example, cameramanId "12" gives the chat id "51yk_c_12" and the keys
        // "to_nickname51yk_c_12" and "to_avatar51yk_c_12". onCreate reads these keys with the
        // "userId" extra, so that extra must be the prefixed id for the stored name to show.
        String chatId = "51yk_c_" + cameramanId;
        ChatPreferences.putString("to_nickname" + chatId, nickname);
        ChatPreferences.putString("to_avatar" + chatId, avatar);
    }

    /**
     * Null when unknown or empty.
     */
    public static String getTargetNickname(String chatId) {
        String nickname = ChatPreferences.getString("to_nickname" + chatId, null);
        // TextUtils.isEmpty covers both null and "", so a stored empty nickname is treated like no
        // nickname.
        return TextUtils.isEmpty(nickname) ? null : nickname;
    }

    /**
     * Null when unknown or empty (Picasso.load("") throws).
     */
    public static String getTargetAvatar(String chatId) {
        String avatar = ChatPreferences.getString("to_avatar" + chatId, null);
        return TextUtils.isEmpty(avatar) ? null : avatar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        peerId = getIntent().getStringExtra("userId");
        String nickname = getTargetNickname(peerId);
        // With no stored nickname, the title falls back to the raw chat id, such as "51yk_c_12".
        peerName = nickname != null ? nickname : peerId;

        initViews();
        bindTitleAndBack(backIcon, titleText, peerName);
        // When getTargetAvatar returns null, Picasso treats it as no image and shows the
        // placeholder drawable.
        Picasso.with(this).load(getTargetAvatar(peerId)).placeholder(R.mipmap.man).error(R.mipmap.man).into(avatarView);

        // In each row map, "who" fills text1 and "text" fills text2 of the built-in two-line item.
        rowAdapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"who", "text"}, new int[]{android.R.id.text1, android.R.id.text2});
        messageList.setAdapter(rowAdapter);
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.title_iv_back);
        titleText = (TextView) findViewById(R.id.title_tv_center);
        avatarView = (ImageView) findViewById(R.id.chat_iv_avatar);
        messageList = (ListView) findViewById(R.id.chat_rv_messages);
        messageInput = (EditText) findViewById(R.id.chat_et_input);
        sendButton = (TextView) findViewById(R.id.chat_tv_send);
        // The activity itself receives the click, and onClick dispatches on the view id.
        sendButton.setOnClickListener(this);
    }

    /**
     * Shows the messages on open and on every return.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The listener is added here and removed in onPause, so incoming messages reload the list
        // only while the chat is in front.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        showMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_tv_send:
                sendMessage();
                break;
        }
    }

    private void sendMessage() {
        String text = messageInput.getText().toString();
        // Input that is only whitespace is not sent. Otherwise the untrimmed text is sent as
        // typed.
        if (text.trim().isEmpty()) {
            return;
        }
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, peerId));
        messageInput.setText("");
        showMessages();
    }

    /**
     * Shows the conversation's text messages and marks them read.
     */
    private void showMessages() {
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation(peerId, EMConversation.EMConversationType.Chat, true);
        // Marking the conversation read here is what clears its unread count for the conversation
        // list.
        conversation.markAllMessagesAsRead();
        rows.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            // Only text bodies become rows. Other message kinds are skipped and never shown.
            if (message.getBody() instanceof EMTextMessageBody) {
                Map<String, String> row = new HashMap<>();
                // Messages from the peer are labelled with peerName. Every other message, meaning
                // the user's own, is labelled "我".
                row.put("who", peerId.equals(message.getFrom()) ? peerName : "我");
                row.put("text", ((EMTextMessageBody) message.getBody()).getMessage());
                rows.add(row);
            }
        }
        rowAdapter.notifyDataSetChanged();
        // Jumps to the last row. For example, with 3 rows it selects index 2.
        messageList.setSelection(rows.size() - 1);
    }
}
