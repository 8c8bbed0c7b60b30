/*
 * Wraps one named SharedPreferences file in static helpers. Every read and write reopens the file
 * through getPreferences, and writes commit synchronously. A write failure is caught and printed
 * rather than thrown.
 */
package com.ixbeza.yueka.im.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ixbeza.yueka.MainApplication;

public class ChatPreferences{
    /**
     * On API 10 and below this is MODE_PRIVATE, and above that it is MODE_MULTI_PROCESS so the
     * file is reloaded from disk when reopened. MODE_PRIVATE is 0, so OR-ing it in getPreferences
     * leaves this value unchanged.
     */
    private static final int openMode = Build.VERSION.SDK_INT <= 10 ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS;

    public static SharedPreferences getPreferences(){
        return MainApplication.getContext().getSharedPreferences("mydata", Context.MODE_PRIVATE
        | openMode);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        try {
            SharedPreferences pref = getPreferences();
            if (pref != null){
                pref.edit().putString(key, value).commit();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void resetUserInfo(){
        // This stores empty strings rather than removing the keys, so getString then returns ""
        // instead of the caller's default.
        putString("to_nickname", "");
        putString("to_avatar", "");
    }

    public static void clearAll(){
        try{

            if (getPreferences() != null){
                getPreferences().edit().clear().commit();
            }
        }catch (Exception e){   e.printStackTrace();    }
    }

}
