package com.ixbeza.yueka.im.conversation.adapter.loading;

import com.hyphenate.chat.EMConversation;

import java.util.List;

/**
 * The conversation list's loader and the callback it reports to.
 */
public interface ConversationLoadContract {

    interface ConversationLoader {
        void load();
    }

    interface ConversationsCallback {
        /**
         * Called on the main thread with a list instance the loader reuses for every load.
         */
        void onConversationsLoaded(List<EMConversation> conversations);
    }
}
