package com.leo.wifi.utils;

import com.leo.wifi.WMApplication;
import com.leo.wifi.ui.notification.NotificationHelper;

/**
 * Keeps the auto-sleep state (Wi-Fi turned off by the notification's action) and when it last
 * started and stopped; the status-bar notification shows it.
 */
public class AutoSleepHelper {

    public static void onSleepStart() {
        record(true, "auto_sleep_start_time");
    }

    public static void onSleepStop() {
        record(false, "auto_sleep_stop_time");
    }

    public static boolean isSleeping() {
        return PreferenceUtils.get(WMApplication.getInstance(), "auto_sleeping", false);
    }

    private static void record(boolean sleeping, String timeKey) {
        PreferenceUtils.put(WMApplication.getInstance(), "auto_sleeping", sleeping);
        PreferenceUtils.put(WMApplication.getInstance(), timeKey, System.currentTimeMillis());
        NotificationHelper.update();
    }
}
