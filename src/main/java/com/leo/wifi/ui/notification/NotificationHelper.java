/*
 * Builds the ongoing status-bar notification from the user's preference, the auto-sleep flag and
 * the Wi-Fi state. update() chooses between show() and hide(); show() rebuilds the whole
 * notification under one id, so each call replaces the last, and registers a listener whose Wi-Fi
 * events call update() again. The listener stays registered after hide(), so later Wi-Fi events
 * still re-check the preference.
 */
package com.leo.wifi.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Build;

import com.leo.wifi.WMApplication;
import com.leo.wifi.bootstrp.BootReceiver;
import com.leo.wifi.ui.HomeActivity;
import com.leo.wifi.utils.AutoSleepHelper;
import com.leo.wifi.utils.ConnectionManager;
import com.leo.wifi.utils.PreferenceUtils;
import com.leo.wifi.wificonsole.WifiStateHelper;
import com.wifi.mmx.R;

/**
 * The status-bar toolbox: an ongoing notification with the Wi-Fi state. Tapping it opens the home
 * screen; its action starts auto sleep (Wi-Fi off), or stops it while asleep.
 */
public class NotificationHelper {
    public static final String ACTION_SLEEP_START = "com.wifi.mmx.notification.AUTO_SLEEP_START";
    public static final String ACTION_SLEEP_STOP = "com.wifi.mmx.notification.AUTO_SLEEP_STOP";
    public static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "toolbox";

    // Keeps the shown Wi-Fi state current.
    private static final ConnectionManager.WifiEventListener wifiListener = new ConnectionManager.WifiEventListener() {
        @Override
        public void onWifiEvent(int wifiState) {
            update();
        }

        @Override
        public void onHotspotEvent(int apState) {
        }

        @Override
        public void onWifiInfoChanged(int connected, WifiInfo info) {
        }
    };

    /**
     * Shows or hides the notification as the user set it (pref wifi_statusbar_toolbox, default on).
     */
    public static void update() {
        if (PreferenceUtils.get(WMApplication.getInstance(), "wifi_statusbar_toolbox", true)) {
            show();
        } else {
            hide();
        }
    }

    public static void show() {
        Context context = WMApplication.getInstance();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every show(); creating a channel whose id already exists makes no second
            // channel, and low importance keeps the notification silent.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        boolean sleeping = AutoSleepHelper.isSleeping();
        // FLAG_UPDATE_CURRENT lets the PendingIntents with request code 0 carry the newest extras
        // and action; apps targeting API 31 and up must give a mutability flag such as
        // FLAG_IMMUTABLE.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        Intent home = new Intent(context, HomeActivity.class).putExtra("is_from_notification", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The action's broadcast goes to BootReceiver and flips with the state: stop while
        // sleeping, start otherwise.
        Intent sleep = new Intent(sleeping ? ACTION_SLEEP_STOP : ACTION_SLEEP_START).setClass(context, BootReceiver.class);
        // The content text indexes notification_wifi_states by the WifiManager state, so the array
        // needs an entry for each state 0 to 4; e.g. state 3 (enabled) shows entry 3.
        builder.setSmallIcon(R.mipmap.notification_small_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(sleeping ? context.getString(R.string.notification_sleeping)
                        : context.getResources().getStringArray(R.array.notification_wifi_states)[WifiStateHelper.getWifiState()])
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, home, flags))
                .addAction(R.mipmap.notification_small_icon,
                        context.getString(sleeping ? R.string.notification_sleep_stop : R.string.notification_sleep_start),
                        PendingIntent.getBroadcast(context, 0, sleep, flags));
        // The fixed id makes notify replace the previous notification, and hide() cancels the same
        // id.
        nm.notify(NOTIFICATION_ID, builder.build());
        ConnectionManager.getInstance().addListener(wifiListener);
    }

    public static void hide() {
        ((NotificationManager) WMApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(NOTIFICATION_ID);
    }
}
