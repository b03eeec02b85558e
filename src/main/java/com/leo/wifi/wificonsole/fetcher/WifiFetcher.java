/*
 * Drives periodic Wi-Fi scans and passes their results to a listener. init must run before start,
 * since run and onReceive read the WifiManager it sets. start registers this object once for Wi-Fi
 * state and scan-result broadcasts and scans at once. run then reposts itself on the main looper
 * every 30 s, scanning only while Wi-Fi is enabled. A state broadcast reporting Wi-Fi enabled
 * calls run early, and each scan-results broadcast hands the current results to the listener.
 */
package com.leo.wifi.wificonsole.fetcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.leo.wifi.WMApplication;

import java.util.List;

/**
 * Keeps Wi-Fi scans going: one as soon as Wi-Fi is on, then one every SCAN_INTERVAL while it
 * stays on. Each new set of scan results goes to the listener, if one is given.
 */
public class WifiFetcher extends BroadcastReceiver implements Runnable {
    private static final long SCAN_INTERVAL = 30 * 1000;

    private static WifiFetcher instance;

    private final WMApplication app = WMApplication.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WifiManager wifiManager;
    private ScanListener listener;
    private boolean started;

    public static synchronized WifiFetcher getInstance() {
        // The shared instance is replaced when WMApplication.getInstance() no longer returns the
        // app object it captured, so a new application object gets a fresh fetcher.
        if (instance == null || instance.app != WMApplication.getInstance()) {
            instance = new WifiFetcher();
        }
        return instance;
    }

    public void init(Context context, ScanListener listener) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.listener = listener;
    }

    public void start() {
        // Guards against registering the receiver and starting the loop twice.
        if (started) {
            return;
        }
        started = true;
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        app.registerReceiver(this, filter);
        run();
    }

    @Override
    public void run() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.startScan();
        }
        // Dropping any pending post first keeps a single scan loop: an early run from a state
        // change restarts the 30 s wait instead of adding a second timer.
        handler.removeCallbacks(this);
        handler.postDelayed(this, SCAN_INTERVAL);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            if (listener != null) {
                listener.onScanResults(wifiManager.getScanResults());
            }
        } else if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1) == WifiManager.WIFI_STATE_ENABLED) {
            // Reached only for a state broadcast; a missing state extra reads as -1 and never
            // counts as enabled.
            run();
        }
    }

    public interface ScanListener {
        void onScanResults(List<ScanResult> results);
    }
}
