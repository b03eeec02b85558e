/*
 * Wraps android.util.Log at the info, debug and error levels and keeps two static start times for
 * timing. startTrace/endTrace only forward to traceBegin/traceEnd, so all four share one start
 * time, and overlapping traces overwrite each other's start.
 */
package com.leo.wifi.toolbox.debug;

import android.util.Log;

/**
 * The app's logging, plus simple timers: traceBegin/traceEnd (and startTrace/endTrace) log the
 * time between the two calls, onAppCreateStart/onAppCreateEnd the time of Application.onCreate.
 */
public class DebugLog {
    private static long traceStart;
    private static long appCreateStart;

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so callers may pass null.
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void traceBegin() {
        traceStart = System.currentTimeMillis();
    }

    public static void traceEnd() {
        // Without an earlier traceBegin the start is still 0, and the logged cost is the whole
        // current epoch time in ms.
        debug("trace", "cost " + (System.currentTimeMillis() - traceStart) + " ms");
    }

    public static void startTrace() {
        traceBegin();
    }

    public static void endTrace() {
        traceEnd();
    }

    public static void onAppCreateStart() {
        appCreateStart = System.currentTimeMillis();
    }

    public static void onAppCreateEnd() {
        debug("trace", "app create cost " + (System.currentTimeMillis() - appCreateStart) + " ms");
    }
}
