// Stand-in for Baidu's analytics service (com.baidu.mobstat): logs what it gets and sends nothing.
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Every call here only writes a debug log line, whereas Baidu's service records these calls and
 * reports them to its servers.
 */
public class StatService {
    private static final String TAG = "StatService";

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public static void setAppChannel(Context context, String channel, boolean withChannel) {
        Log.d(TAG, "setAppChannel " + channel + " " + withChannel);
    }

    public static void setLogSenderDelayed(int seconds) {
        Log.d(TAG, "setLogSenderDelayed " + seconds);
    }

    public static void setDebugOn(boolean debugOn) {
        Log.d(TAG, "setDebugOn " + debugOn);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "onEvent " + eventId + " " + label);
    }
}
