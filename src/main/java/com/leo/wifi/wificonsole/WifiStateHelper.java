package com.leo.wifi.wificonsole;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.leo.wifi.WMApplication;
import com.leo.wifi.toolbox.ThreadUtils;
import com.leo.wifi.toolbox.debug.DebugLog;

/**
 * Reads and switches the device's Wi-Fi through WifiManager.
 */
public class WifiStateHelper {

    private static WifiManager getWifiManager() {
        return (WifiManager) WMApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
    }

    public static int getWifiState() {
        return getWifiManager().getWifiState();
    }

    /** Returns whether the request went to the system. */
    public static boolean setWifiEnabled(boolean enabled) {
        return setWifiEnabled(enabled, null);
    }

    /** Requests the change, then runs callback (if any) whether or not the request went. */
    public static boolean setWifiEnabled(boolean enabled, Runnable callback) {
        boolean sent = getWifiManager().setWifiEnabled(enabled);
        DebugLog.log("WifiStateHelper", "setWifiEnabled(" + enabled + ") = " + sent);
        if (callback != null) {
            callback.run();
        }
        return sent;
    }

    /** As setWifiEnabled(boolean, Runnable), on a background thread. */
    public static void setWifiEnabledAsync(final boolean enabled, final Runnable callback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                setWifiEnabled(enabled, callback);
            }
        });
    }

    /** The connected network's SSID without quotes, "" when none is known. */
    public static String getCurrentSsid() {
        WifiInfo info = getWifiManager().getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        return ssid.replace("\"", "");
    }

    public static boolean isWifiReady() {
        return getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    /** True while Wi-Fi is not between states, so it can be switched. */
    public static boolean isOperable() {
        int state = getWifiState();
        return state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLED;
    }
}
