/*
 * Wraps one private SharedPreferences file named "yueka_sp". The Sp* classes in this package read
 * and write it through the package-private get and put helpers, each taking a Context to open the
 * file.
 */
package com.ixbeza.yueka.data.SpUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one preferences file behind SpUserAlter, SpAmap, SpPrice and SpSendOrder; clearAll resets
 * all of them to their defaults.
 */
public class SpUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("yueka_sp", Context.MODE_PRIVATE);
    }

    static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    static void putString(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get right after the put already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void clearAll(Context context) {
        // Every key is dropped, so each getter returns its default afterwards: user id -1, prices
        // "0", address "".
        getPreferences(context).edit().clear().apply();
    }
}
