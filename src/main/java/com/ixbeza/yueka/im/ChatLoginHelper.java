package com.ixbeza.yueka.im;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.ixbeza.yueka.im.cache.ChatPreferences;
import com.ixbeza.yueka.im.profile.UserProfile;
import com.ixbeza.yueka.selection.Logger;

/**
 * Logs the app user in to and out of the chat server.
 */
public class ChatLoginHelper {

    /**
     * Skips the login when already logged in as hxUserId, but still saves the nickname/avatar.
     */
    public static void login(String hxUserId, String hxPwd, final String nickname, final String avatar) {
        // A repeated login as the current user skips the server round trip. hxUserId must not be
        // null, because equals is called on it.
        if (hxUserId.equals(EMClient.getInstance().getCurrentUser())) {
            saveProfile(nickname, avatar);
            return;
        }
        EMClient.getInstance().login(hxUserId, hxPwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                saveProfile(nickname, avatar);
                // Loads the stored conversations only after a fresh login. The early return above
                // expects them to be loaded already.
                EMClient.getInstance().chatManager().loadAllConversations();
            }

            @Override
            public void onError(int code, String error) {
                // Failures are only logged. No profile is saved and the caller is not told.
                Logger.log("ChatLoginHelper", "login failed: " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public static void logout() {
        // true also unbinds the device token. ChatPreferences is then cleared, which drops saved
        // peer names and avatars and the own IM profile.
        EMClient.getInstance().logout(true);
        ChatPreferences.clearAll();
    }

    /**
     * An empty value is not stored over a saved one.
     */
    private static void saveProfile(String nickname, String avatar) {
        UserProfile profile = CallManager.getInstance().getUserProfile();
        if (!TextUtils.isEmpty(nickname)) {
            profile.setNickname(nickname);
        }
        if (!TextUtils.isEmpty(avatar)) {
            profile.setAvatar(avatar);
        }
    }
}
