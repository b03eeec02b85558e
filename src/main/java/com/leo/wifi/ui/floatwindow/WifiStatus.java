/*
 * Maps the device's Wi-Fi to one of three display states, each carrying a string and a colour
 * resource id for the float window; current() reads the live Wi-Fi state and the connection again
 * on every call.
 */
package com.leo.wifi.ui.floatwindow;

import android.net.wifi.WifiManager;

import com.leo.wifi.utils.ConnectionManager;
import com.leo.wifi.wificonsole.WifiStateHelper;
import com.wifi.mmx.R;

/**
 * The Wi-Fi states the float window shows, each with its text and colour.
 */
public enum WifiStatus {
    STATUS_WIFI_CLOSED(R.string.float_wifi_closed, R.color.float_wifi_closed),
    STATUS_WIFI_OPENED(R.string.float_wifi_opened, R.color.float_wifi_opened),
    STATUS_WIFI_CONNECTED(R.string.float_wifi_connected, R.color.float_wifi_connected);

    public final int textId;
    public final int colorId;

    WifiStatus(int textId, int colorId) {
        this.textId = textId;
        this.colorId = colorId;
    }

    /**
     * Any state other than enabled, including enabling or disabling, counts as closed, and only
     * then is the connection checked.
     */
    public static WifiStatus current() {
        if (WifiStateHelper.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            return STATUS_WIFI_CLOSED;
        }
        return ConnectionManager.getInstance().isConnected() ? STATUS_WIFI_CONNECTED : STATUS_WIFI_OPENED;
    }
}
