/*
 * A singleton that stores the own user's IM nickname and avatar as two keys in ChatPreferences. It
 * keeps no data itself, so every get reads the stored value back.
 */
package com.ixbeza.yueka.im.cache;

/**
 * The own user's IM nickname and avatar, kept in ChatPreferences.
 */
public class ImUserStore {
    private static final String KEY_NICKNAME = "im_my_nickname";
    private static final String KEY_AVATAR = "im_my_avatar";
    private static ImUserStore instance;

    /**
     * synchronized, so two threads calling this at the same moment cannot create two instances.
     */
    public static synchronized ImUserStore getInstance() {
        if (instance == null) {
            instance = new ImUserStore();
        }
        return instance;
    }

    public void setNickname(String nickname) {
        ChatPreferences.putString(KEY_NICKNAME, nickname);
    }

    /**
     * Null when unset.
     */
    public String getNickname() {
        return ChatPreferences.getString(KEY_NICKNAME, null);
    }

    public void setAvatar(String avatar) {
        ChatPreferences.putString(KEY_AVATAR, avatar);
    }

    public String getAvatar() {
        // Returns null when unset. Unlike ChatActivity.getTargetAvatar, a stored empty string is
        // returned as it is.
        return ChatPreferences.getString(KEY_AVATAR, null);
    }
}
