// Stand-in for the Easemob (hyphenate) chat SDK: an in-memory client; login only records the user,
// nothing goes over the network.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private volatile String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
    }

    public void setDebugMode(boolean debugMode) {
    }

    /** Succeeds for a non-empty username and password; calls back on a background thread. */
    public void login(final String username, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                    callback.onError(202, "invalid username or password");
                    return;
                }
                currentUser = username;
                callback.onSuccess();
            }
        }).start();
    }

    /** Clears the current user and the in-memory conversations. */
    public void logout(boolean unbindToken) {
        currentUser = null;
        chatManager.clear();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** The logged-in username, or null when logged out. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
