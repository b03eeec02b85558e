package com.leo.wifi.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.leo.push.util.DeviceUtils;
import com.leo.wifi.WMApplication;
import com.leo.wifi.toolbox.debug.DebugLog;

public class IntentUtils {

    /**
     * The name of the process this code runs in, or null when it is not found.
     */
    public static String getProcessName() {
        ActivityManager am = (ActivityManager) WMApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static void startService(Context context, Class<?> cls) {
        // The explicit intent names cls, so the service must be declared in the manifest.
        context.startService(new Intent(context, cls));
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, new Intent(context, cls));
    }

    /**
     * Outside an activity the intent gets FLAG_ACTIVITY_NEW_TASK. A missing target is only logged.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context without this flag throws at
            // runtime.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.error("IntentUtils", "no activity for " + intent);
        }
    }

    /**
     * The SIM's country code in lower case ("d" when there is none).
     */
    public static String getCountry(Context context) {
        return DeviceUtils.getSimCountry(context);
    }

    public static boolean isMarketAvailable(Context context) {
        return !context.getPackageManager().queryIntentActivities(marketIntent(""), 0).isEmpty();
    }

    public static void openMarket(Context context, String pkg) {
        startActivity(context, marketIntent(pkg));
    }

    public static void openUrl(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static Intent marketIntent(String pkg) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
    }
}
