/*
 * Reacts to device boot and to two auto-sleep broadcasts. After boot it refreshes the notification
 * and updates the Wi-Fi console off the main thread. The sleep actions switch Wi-Fi off or on,
 * then tell AutoSleepHelper that the sleep period started or stopped.
 */
package com.leo.wifi.bootstrp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.leo.wifi.toolbox.ThreadUtils;
import com.leo.wifi.toolbox.debug.DebugLog;
import com.leo.wifi.ui.notification.NotificationHelper;
import com.leo.wifi.utils.AutoSleepHelper;
import com.leo.wifi.wificonsole.WifiConsoleManager;
import com.leo.wifi.wificonsole.WifiStateHelper;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.debug("BootReceiver", "onReceive action =" + action);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            NotificationHelper.update();
            // The console update runs through ThreadUtils so that onReceive, which Android calls
            // on the main thread, returns quickly.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    WifiConsoleManager.getInstance().update(true);
                }
            });

        } else if ("com.wifi.mmx.notification.AUTO_SLEEP_START".equals(action)) {
            WifiStateHelper.setWifiEnabled(false, null);
            AutoSleepHelper.onSleepStart();
        } else if ("com.wifi.mmx.notification.AUTO_SLEEP_STOP".equals(action)) {
            WifiStateHelper.setWifiEnabled(true, null);
            AutoSleepHelper.onSleepStop();
        }
    }
}
