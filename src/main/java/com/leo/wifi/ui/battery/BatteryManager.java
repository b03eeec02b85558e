/*
 * Keeps one receiver per application context. init enables it at startup when the preference
 * allows, and enable/disable register and unregister it for charger plug and unplug broadcasts.
 * Only the plug event opens ChargingActivity.
 */
package com.leo.wifi.ui.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.leo.wifi.toolbox.debug.DebugLog;
import com.leo.wifi.utils.IntentUtils;
import com.leo.wifi.utils.PreferenceUtils;

/**
 * The battery locker: watches the charger while it is enabled (pref battery_locker_enable,
 * default on) and opens the charging screen when it is plugged in; the screen closes itself
 * when the charger goes.
 */
public class BatteryManager extends BroadcastReceiver {
    private static BatteryManager instance;

    private final Context context;
    private boolean enabled;

    public static void init(Context context) {
        // The preference defaults to true, so the locker is on until the user turns it off.
        if (PreferenceUtils.get(context, "battery_locker_enable", true)) {
            getInstance(context).enable();
        }
    }

    public static synchronized BatteryManager getInstance(Context context) {
        // Compares against the application context, so callers may pass any Context; a different
        // application context gets a new instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BatteryManager(context.getApplicationContext());
        }
        return instance;
    }

    private BatteryManager(Context context) {
        this.context = context;
    }

    public void enable() {
        // The enabled flag makes repeated calls harmless. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        if (!enabled) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            // Registered on the application context, so it keeps receiving after activities close,
            // for as long as the process runs.
            context.registerReceiver(this, filter);
            enabled = true;
        }
    }

    public void disable() {
        if (enabled) {
            context.unregisterReceiver(this);
            enabled = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log("BatteryManager", "charger " + intent.getAction());
        // ACTION_POWER_DISCONNECTED also arrives here, but it does nothing beyond the log line
        // above.
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            IntentUtils.startActivity(context, ChargingActivity.class);
        }
    }
}
