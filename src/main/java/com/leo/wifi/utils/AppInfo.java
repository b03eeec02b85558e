/*
 * Reports the installed version code from the package manager and the channel id from
 * ChannelConfig; the singleton holds no state.
 */
package com.leo.wifi.utils;

import android.content.pm.PackageManager;

import com.leo.wifi.ChannelConfig;
import com.leo.wifi.WMApplication;

/**
 * The installed app's version and channel.
 */
public class AppInfo {
    private static AppInfo instance;

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    public int getVersionCode() {
        WMApplication app = WMApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the package manager can't find this app's own package; callers then
            // see version 0.
            return 0;
        }
    }

    public static String getChannel() {
        return ChannelConfig.getChannelId();
    }
}
