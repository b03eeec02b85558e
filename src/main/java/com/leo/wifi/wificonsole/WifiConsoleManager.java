package com.leo.wifi.wificonsole;

import com.leo.wifi.WMApplication;
import com.leo.wifi.hotspot.HotspotManager;

/**
 * The app's one Wi-Fi console: holds the hotspot manager and answers for the current hotspot
 * state. It is its own controller and current console.
 */
public class WifiConsoleManager {

    private static WifiConsoleManager instance;

    private final WMApplication context = WMApplication.getInstance();
    private final HotspotManager hotspotManager = new HotspotManager(context);

    public static synchronized WifiConsoleManager getInstance() {
        if (instance == null || instance.context != WMApplication.getInstance()) {
            instance = new WifiConsoleManager();
        }
        return instance;
    }

    public WifiConsoleManager getController() {
        return this;
    }

    public WifiConsoleManager getCurrentConsole() {
        return this;
    }

    public HotspotManager getHotspotManager() {
        return hotspotManager;
    }

    public boolean isHotspotOn() {
        return hotspotManager.isHotspotOn();
    }

    /** Re-reads the hotspot state; with force its listeners hear of it even if unchanged. */
    public void update(boolean force) {
        hotspotManager.update(force);
    }

    public void refresh() {
        update(false);
    }
}
