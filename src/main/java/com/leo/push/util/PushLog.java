/*
 * Writes log lines under one fixed tag as "label:value", dropping any line whose android.util.Log
 * priority is below the level returned by PushConfig.getLogLevel().
 */
package com.leo.push.util;

import android.util.Log;

import com.leo.push.PushConfig;

public final class PushLog {
	private static String TAG = "PushSdk";

	public static void error(String label, String value) {
		// Error lines print unless the configured level is set above Log.ERROR.
		if (PushConfig.getLogLevel() <= Log.ERROR)
			Log.e(TAG, label + ":" + value);
	}

	public static void errorWithException(String label, String value,
			Exception e) {
		if (PushConfig.getLogLevel() <= Log.ERROR)
			Log.e(TAG, label + ":" + value, e);
	}

	public static void debug(String label, String value) {
		if (PushConfig.getLogLevel() <= Log.DEBUG)
			Log.d(TAG, label + ":" + value);
	}

	public static void verbose(String label, String value) {
		if (PushConfig.getLogLevel() <= Log.VERBOSE)
			Log.v(TAG, label + ":" + value);
	}
}
