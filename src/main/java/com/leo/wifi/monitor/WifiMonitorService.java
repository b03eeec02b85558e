/*
 * Gives bound callers access to the hotspot's client list. onBind returns the same binder instance
 * each time, and that binder reads the clients from the HotspotManager held by the shared
 * WifiConsoleManager. start only launches the service through IntentUtils; the binder reaches
 * callers when they bind.
 */
package com.leo.wifi.monitor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.leo.wifi.WifiMonitor;
import com.leo.wifi.hotspot.HotspotClientScanResult;
import com.leo.wifi.utils.IntentUtils;
import com.leo.wifi.wificonsole.WifiConsoleManager;

import java.util.List;

/**
 * Hands out the WifiMonitor binder, through which other processes read the hotspot's clients.
 */
public class WifiMonitorService extends Service {

    public static void start(Context context) {
        IntentUtils.startService(context, WifiMonitorService.class);
    }

    private final WifiMonitor.Stub binder = new WifiMonitor.Stub() {
        @Override
        public List<HotspotClientScanResult> getHotspotClients() {
            // getClients builds a new ArrayList on each call, so a caller never holds the
            // manager's own list.
            return WifiConsoleManager.getInstance().getHotspotManager().getClients();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
