package com.ixbeza.yueka.selection;

import android.util.Log;

/**
 * Debug log wrapper over android.util.Log; the one-argument form uses the tag "yueka".
 */
public class Logger {

    public static void log(String msg) {
        log("yueka", msg);
    }

    public static void log(String tag, String msg) {
        // Logs at debug level under the caller's tag.
        Log.d(tag, msg);
    }
}
