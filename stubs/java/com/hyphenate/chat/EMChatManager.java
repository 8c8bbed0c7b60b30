// Stand-in for the Easemob (hyphenate) chat SDK: in-memory conversations and message listeners.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();

    EMChatManager() {
    }

    /** A snapshot of the conversations, keyed by conversation id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    /** The conversation with this id, or null if there is none. */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** Everything is already in memory. */
    public void loadAllConversations() {
    }

    /** Appends the message to the conversation with its receiver and stamps the time. */
    public void sendMessage(EMMessage message) {
        // Unlike the SDK, which sends to the server asynchronously, this only stores the message,
        // on the calling thread, and it never reaches the peer.
        message.setMsgTime(System.currentTimeMillis());
        getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).addMessage(message, false);
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stand-in hook, not in the real SDK: stands for "the peer sends a message over the chat
     * server". Adds a received text message from {@code from} to the current user to conversation
     * {@code from}, counts it as unread and tells every listener on the calling thread.
     */
    public EMMessage receiveTextMessage(String from, String text) {
        EMMessage message = EMMessage.createReceivedTxtMessage(text, from, EMClient.getInstance().getCurrentUser());
        List<EMMessageListener> copy;
        synchronized (this) {
            getConversation(from, EMConversation.EMConversationType.Chat, true).addMessage(message, true);
            copy = new ArrayList<EMMessageListener>(listeners);
        }
        for (EMMessageListener listener : copy) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
        return message;
    }

    synchronized void clear() {
        conversations.clear();
    }
}
