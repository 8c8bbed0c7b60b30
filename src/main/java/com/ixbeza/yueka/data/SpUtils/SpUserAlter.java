/*
 * Keeps the signed-in user's fields under "user_" keys of the SpUtils preferences file. Each
 * setter writes one key, and each getter falls back to a default when its key is missing. The int
 * fields default to -1 and the text fields to "", except the avatar, which getAvatar turns into
 * null.
 */
package com.ixbeza.yueka.data.SpUtils;

import android.content.Context;

/**
 * The signed-in user: user id (-1 = signed out), token, phone, nickname, avatar and gender.
 */
public class SpUserAlter {

    public static int getUserId(Context context) {
        // Before any login, and after SpUtils.clearAll drops the key, this falls back to -1.
        return SpUtils.getInt(context, "user_id", -1);
    }

    public static void setUserId(Context context, int userId) {
        SpUtils.putInt(context, "user_id", userId);
    }

    public static void setToken(Context context, String token) {
        SpUtils.putString(context, "user_token", token);
    }

    public static String getPhone(Context context) {
        return SpUtils.getString(context, "user_phone", "");
    }

    public static void setPhone(Context context, String phone) {
        SpUtils.putString(context, "user_phone", phone);
    }

    public static String getNickname(Context context) {
        // putString(key, null) removes the key, so this is never null.
        return SpUtils.getString(context, "user_nickname", "");
    }

    public static void setNickname(Context context, String nickname) {
        SpUtils.putString(context, "user_nickname", nickname);
    }

    /**
     * Null when unset or empty: Picasso.load("") throws.
     */
    public static String getAvatar(Context context) {
        // The default is null rather than "", so both an unset key and a stored "" reach the check
        // on the next line and come out as null. A stored "a.jpg" is returned unchanged.
        String avatar = SpUtils.getString(context, "user_avatar", null);
        return avatar == null || avatar.isEmpty() ? null : avatar;
    }

    public static void setAvatar(Context context, String avatar) {
        SpUtils.putString(context, "user_avatar", avatar);
    }

    public static int getGender(Context context) {
        // Returns -1 when the gender was never set. Stored values come back exactly as setGender
        // wrote them.
        return SpUtils.getInt(context, "user_gender", -1);
    }

    public static void setGender(Context context, int gender) {
        SpUtils.putInt(context, "user_gender", gender);
    }
}
