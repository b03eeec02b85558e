package com.leo.platformlib.tools;

import android.util.Log;

/**
 * The platform's log; d and i only while enabled (LeoAdPlatform.start), e always.
 */
public class Debug {
    public static boolean enabled;

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
