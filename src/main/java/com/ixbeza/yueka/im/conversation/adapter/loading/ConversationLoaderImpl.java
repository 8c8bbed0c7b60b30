package com.ixbeza.yueka.im.conversation.adapter.loading;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the conversations that have a last message, newest first, into one list that is
 * refilled on every load and handed to the callback on the main thread.
 */
public class ConversationLoaderImpl implements ConversationLoadContract.ConversationLoader {
    private final ConversationLoadContract.ConversationsCallback callback;
    private final List<EMConversation> conversations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ConversationLoaderImpl(ConversationLoadContract.ConversationsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void load() {
        // Built in a separate list, so the list the adapter holds does not change until the
        // main-thread post.
        final List<EMConversation> loaded = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            EMMessage lastMessage = conversation.getLastMessage();
            // Conversations without a last message are skipped. The sort below needs every entry
            // to have one.
            if (lastMessage != null) {
                loaded.add(conversation);
            }
        }
        Collections.sort(loaded, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // b before a puts the newest first. Long.compare avoids the overflow that
                // subtracting two times could cause.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        // load may run on any thread. The post moves the list change and the callback onto the
        // main looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Refilled on the main thread: the adapter keeps this list instance.
                conversations.clear();
                conversations.addAll(loaded);
                callback.onConversationsLoaded(conversations);
            }
        });
    }
}
