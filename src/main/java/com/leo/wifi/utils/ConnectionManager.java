/*
 * Registers itself once per application object for the Wi-Fi state, hotspot state, network state
 * and connectivity broadcasts, and turns each into a call on every registered WifiEventListener.
 * Receivers registered without a handler run on the main thread, so listeners do too.
 * isConnected() asks ConnectivityManager each time rather than caching, and both the network and
 * connectivity actions end in onWifiInfoChanged.
 */
package com.leo.wifi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.leo.wifi.WMApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to the system's Wi-Fi, hotspot and network broadcasts and hands them on to its
 * listeners on the main thread.
 */
public class ConnectionManager extends BroadcastReceiver {
    /**
     * The hotspot-state broadcast action, given by its string value.
     */
    private static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    private static ConnectionManager instance;

    private final Context context;
    /**
     * Copy-on-write lets a listener add or remove listeners while onReceive iterates, without a
     * ConcurrentModificationException.
     */
    private final List<WifiEventListener> listeners = new CopyOnWriteArrayList<WifiEventListener>();

    public static synchronized ConnectionManager getInstance() {
        // A new receiver is made and registered whenever the application object differs from the
        // stored one; the first call takes this path.
        if (instance == null || instance.context != WMApplication.getInstance()) {
            instance = new ConnectionManager(WMApplication.getInstance());
        }
        return instance;
    }

    private ConnectionManager(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WIFI_AP_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
    }

    /**
     * Whether Wi-Fi is connected to a network.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public void addListener(WifiEventListener listener) {
        // Duplicates are skipped, so each listener is called at most once per broadcast.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(WifiEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action is matched per listener; for network and connectivity broadcasts
        // isConnected() and getConnectionInfo() are read again for each listener.
        for (WifiEventListener listener : listeners) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                listener.onWifiEvent(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN));
            } else if (WIFI_AP_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra reads as 14, the failed state.
                listener.onHotspotEvent(intent.getIntExtra("wifi_state", 14));
            } else {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                listener.onWifiInfoChanged(isConnected() ? 1 : 0, wm.getConnectionInfo());
            }
        }
    }

    public interface WifiEventListener {
        /** A WifiManager.WIFI_STATE_* value: 0 disabling, 1 disabled, 2 enabling, 3 enabled. */
        void onWifiEvent(int wifiState);

        /** A WIFI_AP_STATE_* value: 10 disabling, 11 disabled, 12 enabling, 13 enabled, 14 failed. */
        void onHotspotEvent(int apState);

        /** On a network change: 1 when Wi-Fi is connected, else 0, and the current connection. */
        void onWifiInfoChanged(int connected, WifiInfo info);
    }
}
