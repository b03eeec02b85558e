// Stand-in for the device's Wi-Fi and hotspot: Robolectric's WifiManager plus the hotspot's state, clients and broadcasts.
package com.leo.stub;

import android.content.Intent;
import android.net.wifi.WifiClient;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Like a device: Wi-Fi changes are broadcast (ENABLING/DISABLING, then the end state); the hotspot
 * keeps its on/off state, sends "android.net.wifi.WIFI_AP_STATE_CHANGED" (11 off, 13 on) and tells
 * soft AP callbacks of its state and clients. Without STA/AP concurrency, turning one on turns the
 * other off. Registered for every run in robolectric.properties.
 */
@Implements(WifiManager.class)
public class ShadowDeviceWifiManager extends ShadowWifiManager {

    private int apState = WifiManager.WIFI_AP_STATE_DISABLED;
    private List<WifiClient> clients = new ArrayList<>();
    private final Map<WifiManager.SoftApCallback, Executor> callbacks = new ConcurrentHashMap<>();

    @Implementation
    protected boolean setWifiEnabled(boolean enabled) {
        int previous = getWifiState();
        if (enabled && !isStaApConcurrencySupported()) {
            stopSoftAp();
        }
        boolean sent = super.setWifiEnabled(enabled);
        if (previous != getWifiState()) {
            int between = enabled ? WifiManager.WIFI_STATE_ENABLING : WifiManager.WIFI_STATE_DISABLING;
            sendState(WifiManager.WIFI_STATE_CHANGED_ACTION, between, previous);
            sendState(WifiManager.WIFI_STATE_CHANGED_ACTION, getWifiState(), between);
        }
        return sent;
    }

    @Implementation
    protected boolean startSoftAp(WifiConfiguration config) {
        if (isWifiEnabled() && !isStaApConcurrencySupported()) {
            setWifiEnabled(false);
        }
        setApState(WifiManager.WIFI_AP_STATE_ENABLED);
        return true;
    }

    @Implementation
    protected boolean stopSoftAp() {
        clients = new ArrayList<>();
        setApState(WifiManager.WIFI_AP_STATE_DISABLED);
        return true;
    }

    @Implementation
    protected int getWifiApState() {
        return apState;
    }

    @Implementation
    protected boolean isWifiApEnabled() {
        return apState == WifiManager.WIFI_AP_STATE_ENABLED;
    }

    @Implementation
    protected void registerSoftApCallback(Executor executor, WifiManager.SoftApCallback callback) {
        callbacks.put(callback, executor);
        tell(callback, executor);
    }

    /** Devices joining or leaving the hotspot (a test plays them). */
    public void setHotspotClients(List<WifiClient> list) {
        clients = new ArrayList<>(list);
        tellCallbacks();
    }

    private void setApState(int state) {
        if (state != apState) {
            int previous = apState;
            apState = state;
            sendState("android.net.wifi.WIFI_AP_STATE_CHANGED", state, previous);
            tellCallbacks();
        }
    }

    private void tellCallbacks() {
        for (Map.Entry<WifiManager.SoftApCallback, Executor> e : callbacks.entrySet()) {
            tell(e.getKey(), e.getValue());
        }
    }

    /** Like a device, a callback hears the current state and clients, also when it registers. */
    private void tell(WifiManager.SoftApCallback callback, Executor executor) {
        final int state = apState;
        final List<WifiClient> list = clients;
        executor.execute(() -> {
            callback.onStateChanged(state, 0);
            callback.onConnectedClientsChanged(list);
        });
    }

    private void sendState(String action, int state, int previous) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
                .putExtra("wifi_state", state).putExtra("previous_wifi_state", previous));
    }
}
