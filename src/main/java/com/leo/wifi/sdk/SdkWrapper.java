/*
 * Initialises third-party SDKs at startup and forwards activity lifecycle events to them. initSdks
 * runs the update, statistics and push setups in that order, then the ad manager. Activities call
 * onActivityResume and onActivityPause so the statistics service sees each resume and pause, and
 * the push manager records the last show time on resume.
 */
package com.leo.wifi.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.leo.analytics.LeoAgent;
import com.leo.push.IPushStatHelper;
import com.leo.push.PushManager;
import com.leo.wifi.WMApplication;
import com.leo.wifi.ad.AdManager;
import com.leo.wifi.toolbox.debug.DebugLog;
import com.leo.wifi.utils.AppInfo;
import com.wifi.mmx.R;

public class SdkWrapper {

    public static void initSdks() {
        initLeoUpdateSdk();
        initStatService();
        initPush();

        AdManager.getInstance().init(WMApplication.getInstance());
    }


    public static void onActivityResume(Activity activity) {
        StatService.onResume(activity);
        PushManager.getInstance(activity).markLastShowTime();
    }

    public static void onActivityPause(Activity activity) {
        StatService.onPause(activity);
    }

    private static void initLeoUpdateSdk() {
        DebugLog.debug("SDKWrapper", "initLeoUpdateSDK");
        WMApplication.getInstance();
    }

    /**
     * Returns a constant false, so hasNewVersion short-circuits and LeoAgent is never queried.
     */
    public static boolean isLeoUpdateEnabled() {
        return false;
    }

    /**
     * Asks the update service only while it is enabled.
     */
    public static boolean hasNewVersion() {
        return isLeoUpdateEnabled() && LeoAgent.hasNewVersion();
    }

    private static void initStatService() {
        // The channel from AppInfo is also passed to startPush below.
        StatService.setAppChannel(WMApplication.getInstance(), AppInfo.getChannel(), true);
        StatService.setLogSenderDelayed(20);
        StatService.setDebugOn(false);
    }

    private static void initPush() {
        Context context = WMApplication.getInstance();

        // The invoke handler is set on the push manager before startPush is called.
        PushManager.getInstance(context).setUiHelper(PushInvokeHandler.getInstance(context));
        try {
            // The large notification icon is looked up by name at runtime. A NotFoundException is
            // caught and logged, and push setup continues without setting the icon.
            int icon = context.getResources().getIdentifier("ic_launcher_notification_big", "mipmap", context.getPackageName());
            PushManager.getInstance(context).setIcon(icon);
        } catch (Resources.NotFoundException e) {
            DebugLog.error("SDKWrapper", "failed to get ICON");
        }
        PushManager.getInstance(context).setDebugLevel(Log.ERROR);
        // startPush receives the channel plus a custom notification layout and the ids of its
        // image and text views.
        PushManager.getInstance(context).startPush(
                AppInfo.getChannel(),
                R.layout.custom_big_notification,
                R.id.img_big,
                R.id.tv_msg);
        PushManager.getInstance(context).registerStatHelper(new IPushStatHelper() {

            @Override
            public void onPushSDKEvent(String event, String count) {

            }
        });


    }



}
