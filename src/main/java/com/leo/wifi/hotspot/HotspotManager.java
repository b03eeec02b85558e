package com.leo.wifi.hotspot;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiClient;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.leo.wifi.toolbox.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Switches the device's hotspot and follows its state and connected clients through the
 * system's soft AP callback. Listeners are called on the main thread.
 */
public class HotspotManager implements WifiManager.SoftApCallback {

    public interface HotspotClientListener {
        void onClientsChanged(List<HotspotClientScanResult> clients);

        void onHotspotStateChanged();
    }

    /** The hotspot's photo, shown when HotspotInfo.photoPath is set. */
    public Bitmap localBitmap;

    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<HotspotClientListener> listeners = new CopyOnWriteArrayList<>();
    private volatile List<HotspotClientScanResult> clients = new ArrayList<>();
    private boolean hotspotOn;

    public HotspotManager(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        hotspotOn = isHotspotOn();
        wifiManager.registerSoftApCallback(context.getMainExecutor(), this);
    }

    public void addListener(HotspotClientListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(HotspotClientListener listener) {
        listeners.remove(listener);
    }

    /** Returns whether the request went to the system. */
    public boolean setHotspotEnabled(boolean enabled) {
        DebugLog.log("HotspotManager", "setHotspotEnabled " + enabled);
        return enabled ? wifiManager.startSoftAp(null) : wifiManager.stopSoftAp();
    }

    public boolean isHotspotOn() {
        return wifiManager.isWifiApEnabled();
    }

    /** The name is the hotspot's SSID, the device model while none is configured. */
    public HotspotInfo getHotspotInfo() {
        SoftApConfiguration config = wifiManager.getSoftApConfiguration();
        return new HotspotInfo(config == null ? Build.MODEL : config.getSsid(), null);
    }

    public List<HotspotClientScanResult> getClients() {
        return new ArrayList<>(clients);
    }

    /**
     * Re-reads the hotspot state from any thread. Listeners hear of it when it changed, or in any
     * case with force; clients are dropped once the hotspot is off.
     */
    public void update(final boolean force) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean on = isHotspotOn();
                if (force || on != hotspotOn) {
                    hotspotOn = on;
                    if (!on) {
                        clients = new ArrayList<>();
                    }
                    for (HotspotClientListener listener : listeners) {
                        listener.onHotspotStateChanged();
                        listener.onClientsChanged(getClients());
                    }
                }
            }
        });
    }

    @Override
    public void onStateChanged(int state, int failureReason) {
        update(false);
    }

    @Override
    public void onConnectedClientsChanged(List<WifiClient> wifiClients) {
        List<HotspotClientScanResult> list = new ArrayList<>();
        for (WifiClient client : wifiClients) {
            list.add(new HotspotClientScanResult(client.getMacAddress().toString()));
        }
        clients = list;
        for (HotspotClientListener listener : listeners) {
            listener.onClientsChanged(getClients());
        }
    }
}
