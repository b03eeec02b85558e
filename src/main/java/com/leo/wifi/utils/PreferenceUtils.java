/*
 * Wraps one private SharedPreferences file, wifi_master, in typed overloads: the type of the
 * default or value picks the getter or setter, and the aliases forward to them. Writes use
 * apply(), so reads see them at once and they reach disk in the background.
 */
package com.leo.wifi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store. get/put, getPreference/setPreference and getBoolean/putBoolean
 * all read and write the same values.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wifi_master", Context.MODE_PRIVATE);
    }

    /**
     * The stored type must match the overload: a key written by put(..., long) and read with an
     * int default, e.g. get(ctx, key, 0), throws ClassCastException; pass 0L instead.
     */
    public static int get(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static boolean get(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static long get(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static String get(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * A null value removes the key, so a later get returns the default.
     */
    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getPreference(Context context, String key, boolean def) {
        return get(context, key, def);
    }

    public static int getPreference(Context context, String key, int def) {
        return get(context, key, def);
    }

    public static void setPreference(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return get(context, key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }
}
