/*
 * Runs the app's startup sequence and its delayed remote-config fetch. startApp initialises the
 * SDKs, the Wi-Fi fetcher, and the monitor and float-window services. It also updates per-version
 * launch counters in preferences and records when the current network was first seen connected.
 * fetchConfig waits two seconds on the main thread, requests the server config, copies its
 * thresholds into preferences and hands the config to BusinessManager. The
 * new_version_first_launch flag that startApp writes is read and cleared by fetchConfig, which
 * then creates the launcher shortcut.
 */
package com.leo.wifi.bootstrp;

import android.content.Context;
import android.text.TextUtils;

import com.leo.wifi.WMApplication;
import com.leo.wifi.business.BusinessManager;
import com.leo.wifi.monitor.AppService;
import com.leo.wifi.monitor.WifiMonitorService;
import com.leo.wifi.network.httpengine.HttpCallback;
import com.leo.wifi.network.protocol.data.ConfigResult;
import com.leo.wifi.network.protocol.request.ConfigRequest;
import com.leo.wifi.sdk.SdkWrapper;
import com.leo.wifi.toolbox.debug.DebugLog;
import com.leo.wifi.toolbox.ubc.StatsReporter;
import com.leo.wifi.ui.battery.BatteryManager;
import com.leo.wifi.ui.floatwindow.FloatWindowService;
import com.leo.wifi.ui.notification.NotificationHelper;
import com.leo.wifi.utils.AppContainer;
import com.leo.wifi.utils.AppInfo;
import com.leo.wifi.utils.ConnectionManager;
import com.leo.wifi.utils.IntentUtils;
import com.leo.wifi.utils.PreferenceUtils;
import com.leo.wifi.utils.ShortcutHelper;
import com.leo.wifi.wificonsole.WifiConsoleManager;
import com.leo.wifi.wificonsole.WifiStateHelper;
import com.leo.wifi.wificonsole.fetcher.WifiFetcher;

public class BootStrapWrapper {


    public static void startApp() {

        SdkWrapper.initSdks();

        AppContainer.getInstance();

        WMApplication application = WMApplication.getInstance();

        WifiFetcher.getInstance().init(application, null);
        WifiFetcher.getInstance().start();

        WifiMonitorService.start(application);
        NotificationHelper.update();

        int versionCode = AppInfo.getInstance().getVersionCode();
        // A stored code of 0 (fresh install) or any code lower than the current one counts as an
        // upgrade: with 5 stored and 6 current, 6 is stored, the first-launch flag is set, the
        // rating-dialog flag is reset and the launch count starts at 1.
        if (versionCode > PreferenceUtils.get(application, "last_version_code", 0)) {
            PreferenceUtils.put(application, "last_version_code", versionCode);
            PreferenceUtils.put(application, "new_version_first_launch", true);
            PreferenceUtils.put(application, "rating_dialog_show", false);
            PreferenceUtils.put(application, "current_version_launch_time", 1);
        } else {
            // On the same version the launch count grows by one, for example from 3 to 4, and the
            // first-launch flag is cleared.
            PreferenceUtils.put(application, "new_version_first_launch", false);
            PreferenceUtils.put(application, "current_version_launch_time",
                    PreferenceUtils.get(application, "current_version_launch_time", 0) + 1);
        }
        boolean addDesktopFloatWindow = PreferenceUtils.get(WMApplication.getInstance(),
                "add_desktop_float_window", true);
        if (addDesktopFloatWindow) {
            FloatWindowService.start(WMApplication.getInstance());
        }
        // AppService is started when either the float window or the battery locker is enabled;
        // both preferences default to true when never written.
        boolean batteryLockerEnable = PreferenceUtils.get(WMApplication.getInstance(), "battery_locker_enable", true);
        if (addDesktopFloatWindow || batteryLockerEnable) {
            IntentUtils.startService(WMApplication.getInstance(), AppService.class);
        }



        boolean connected = ConnectionManager.getInstance().isConnected();
        StatsReporter.reportWifiConnected(connected);

        if (connected) {
            long connectStartTime = PreferenceUtils.get(WMApplication.getInstance(), "wifi_connect_success_start_time", 0L);
            String curSsid = WifiStateHelper.getCurrentSsid();
            String preSsid = PreferenceUtils.get(WMApplication.getInstance(), "wifi_connect_success_ssid", "");
            // The start time is reset only for a non-empty SSID, and only when none was recorded
            // (0) or the network changed. Staying on the same SSID keeps the earlier timestamp, so
            // the stored time marks when this network was first seen connected.
            if ((connectStartTime == 0 || !TextUtils.equals(curSsid, preSsid) )  && !TextUtils.isEmpty(curSsid)) {
                PreferenceUtils.put(WMApplication.getInstance(), "wifi_connect_success_start_time", System.currentTimeMillis());
                PreferenceUtils.put(WMApplication.getInstance(), "wifi_connect_success_ssid", curSsid);
            }
        }

        BatteryManager.init(application);
    }

    public static void fetchConfig() {

        DebugLog.traceBegin();
        final Context context = WMApplication.getInstance();
        // The config request and the shortcut work run 2000 ms later on the main thread, while the
        // console refresh at the end of this method runs immediately.
        WMApplication.getInstance().postOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                ConfigRequest configRequest = new ConfigRequest(new HttpCallback<ConfigResult>() {
                    @Override
                    public void onError(HttpCallback.HttpError error) {
                        DebugLog.error("BootStrapWrapper", "config task error");
                    }

                    @Override
                    public void onSuccess(ConfigResult config) {
                        // save config
                        if (config != null && config.data != null) {
                            DebugLog.debug("BootStrapWrapper", "config result = " + config.toString());
                            PreferenceUtils.put(
                                    context,
                                    "show_free_wifi_count",
                                    config.data.showFreeWifiCount
                            );
                            PreferenceUtils.put(
                                    context,
                                    "wifi_dig_count",
                                    config.data.gatherWifiCountOnce
                            );
                            PreferenceUtils.put(
                                    context,
                                    "single_tip_low_threshold",
                                    config.data.singleTipLowThreshold
                            );
                            PreferenceUtils.put(
                                    context,
                                    "single_tip_reduce_threshold",
                                    config.data.singleTipReduceThreshold
                            );

                            PreferenceUtils.put(
                                    context,
                                    "single_REFRESH_threshold",
                                    config.data.singleRefreshThreshold
                            );
                            PreferenceUtils.put(
                                    context,
                                    "single_tip_reduce_threshold_interval",
                                    config.data.singleTipReduceThresholdInterval
                            );
                            // Material handling is passed to BusinessManager, which replaces its
                            // stored materials and notifies its listeners.
                            BusinessManager.getInstance().applyConfig(config);
                        }
                    }
                });
                configRequest.execute();
                // 更新app后首次启动时添加快捷方式
                if (PreferenceUtils.get(context, "new_version_first_launch", true)) {
                    PreferenceUtils.put(context, "new_version_first_launch", false);
                    ShortcutHelper.setCreated(false);
                    ShortcutHelper.createShortcut();
                }

            }
        }, 2000);


        WifiConsoleManager.getInstance().getController().refresh();

        DebugLog.traceEnd();
    }
}
