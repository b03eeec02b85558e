/*
 * Turns each user or ad action into a fixed event id and label and sends it through send, which
 * passes the WMApplication instance as context. Beyond sending, the class keeps one flag, read
 * through isStartReported, that records whether an app_start event has gone out.
 */
package com.leo.wifi.toolbox.ubc;

import com.baidu.mobstat.StatService;
import com.leo.wifi.WMApplication;

/**
 * The app's usage events. Each report sends one event (an id and a label) through StatService.
 */
public class StatsReporter {
    /**
     * Static, so it goes back to false only when the process starts again. It is set before the
     * send, so it reads true even if the send fails.
     */
    private static boolean startReported = false;

    private static void send(String eventId, String label) {
        StatService.onEvent(WMApplication.getInstance(), eventId, label);
    }

    /**
     * Whether this process already sent the app start event (home or back exit).
     */
    public static boolean isStartReported() {
        return startReported;
    }

    public static void reportAppStartHome() {
        startReported = true;
        send("app_start", "home");
    }

    public static void reportAppStartBack() {
        startReported = true;
        send("app_start", "back");
    }

    public static void reportWifiConnected(boolean connected) {
        send("wifi_connected", String.valueOf(connected));
    }

    /**
     * Sends notification_launch with the label home, but unlike the app_start reports it leaves
     * the start flag unchanged.
     */
    public static void onNotificationLaunch() {
        send("notification_launch", "home");
    }

    public static void reportSplashShown() {
        send("splash_shown", "splash");
    }

    /**
     * Both menu methods use the event id menu_open; only the label, slide or click, tells the two
     * apart.
     */
    public static void reportMenuOpen() {
        send("menu_open", "slide");
    }

    public static void reportMenuOpenClick() {
        send("menu_open", "click");
    }

    public static void reportRightButtonClick() {
        send("toolbox_click", "titlebar");
    }

    public static void reportAppwallClick() {
        send("appwall_click", "titlebar");
    }

    /**
     * The on/off pairs from here on share one event id per feature, with "on" or "off" as the
     * label.
     */
    public static void reportWifiOn() {
        send("wifi_switch", "on");
    }

    public static void reportWifiOff() {
        send("wifi_switch", "off");
    }

    public static void reportOpenWifiClick() {
        send("open_wifi_click", "home");
    }

    public static void reportHotspotClick() {
        send("hotspot_click", "home");
    }

    public static void reportDefaultToolEnabled() {
        send("default_tool", "on");
    }

    public static void reportDefaultToolDisabled() {
        send("default_tool", "off");
    }

    public static void reportBatteryLockerEnabled() {
        send("battery_locker", "on");
    }

    public static void reportBatteryLockerDisabled() {
        send("battery_locker", "off");
    }

    public static void reportStatusbarToolboxEnabled() {
        send("statusbar_toolbox", "on");
    }

    public static void reportStatusbarToolboxDisabled() {
        send("statusbar_toolbox", "off");
    }

    public static void reportFloatWindowEnabled() {
        send("float_window", "on");
    }

    public static void reportFloatWindowDisabled() {
        send("float_window", "off");
    }

    public static void reportShortcutClick() {
        send("shortcut_click", "menu");
    }

    /**
     * Ad events use the placement id as the label, so each placement is counted separately under
     * the same event id.
     */
    public static void onAdLoadStart(String placementId) {
        send("ad_load_start", placementId);
    }

    public static void onAdLoadSuccess(String placementId) {
        send("ad_load_success", placementId);
    }

    public static void onAdLoadFail(String placementId) {
        send("ad_load_fail", placementId);
    }

    public static void onAdShow(String placementId) {
        send("ad_show", placementId);
    }

    public static void onAdClick(String placementId) {
        send("ad_click", placementId);
    }

    /**
     * Fallback ads have their own event ids, separate from ad_show and ad_click.
     */
    public static void onFallbackAdShow(String placementId) {
        send("fallback_ad_show", placementId);
    }

    public static void onFallbackAdClick(String placementId) {
        send("fallback_ad_click", placementId);
    }
}
