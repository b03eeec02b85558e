/*
 * Holds app-wide configuration: the channel id, read lazily from the raw resource channel_id and
 * cached in a static field, the default Wi-Fi status, a list of package names, and the server URL,
 * which a system property can override.
 */
package com.leo.wifi;

import android.text.TextUtils;

import com.leo.wifi.toolbox.debug.DebugLog;
import com.leo.wifi.ui.floatwindow.WifiStatus;
import com.wifi.mmx.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ChannelConfig {
    public static String channelId = null;

    //load channelId
    public static String getChannelId() {
        // Reloads only while the cached value is null or empty; loadChannelId never returns an
        // empty value, so the resource is read once unless channelId is assigned elsewhere.
        if (TextUtils.isEmpty(channelId)) {
            channelId = loadChannelId();
        }
        return channelId;
    }

    public final static WifiStatus defaultStatus = WifiStatus.STATUS_WIFI_CLOSED;
    public final static String conflictingAppPackages[] = new String[] {
            "com.ijinshan.kbatterydoctor",
            "com.cleanmaster.mguard", "com.cleanmaster.mguard_cn",
            "com.cleanmaster.security",
            "com.qihoo.security", "com.qihoo.security.lite",
            "com.leo.appmaster",  "com.clean.battery.speed.booster.security.memory",
            "mobi.wifi.deluxe",
            "mobi.wifi.toolbox", "com.lionmobi.netmaster",
            "com.mgyun.onelocker",
            "com.supercleaner"
    };
    public static String getServerUrl() {
        // Uses the leo.server.url system property when set, otherwise the built-in default.
        return System.getProperty("leo.server.url", "http://api.service.example");
    }

    public static String loadChannelId() {
        InputStream is = WMApplication.getInstance().getResources().openRawResource(R.raw.channel_id);
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String channel = null;
        try {
            // Only the first line of the resource is read.
            channel = br.readLine();
            is.close();
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        DebugLog.log("config", "read channel id from R.raw.channel_id, channel = " + channel);
        // A missing or empty first line, or an IOException that leaves channel null, falls back to
        // the built-in channel id.
        if (TextUtils.isEmpty(channel)) {
            channel = "WL4G000003";
        }
        return channel;
    }
}
