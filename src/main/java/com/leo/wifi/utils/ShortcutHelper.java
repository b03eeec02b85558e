/*
 * Asks the launcher for a home-screen shortcut that opens UserGuideActivity, then marks it made in
 * preferences so createShortcut() without force returns early next time. Newer devices use
 * ShortcutManager's pin request; older ones get the legacy install broadcast.
 */
package com.leo.wifi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.leo.wifi.WMApplication;
import com.leo.wifi.ui.guide.UserGuideActivity;
import com.wifi.mmx.R;

/**
 * The app's launcher shortcut. The "shortcut_created" preference remembers that it was made, so
 * createShortcut() makes it once; createShortcut(true) makes it anyway.
 */
public class ShortcutHelper {

    private static final String KEY_CREATED = "shortcut_created";

    public static void setCreated(boolean created) {
        PreferenceUtils.put(WMApplication.getInstance(), KEY_CREATED, created);
    }

    public static void createShortcut() {
        createShortcut(false);
    }

    public static void createShortcut(boolean force) {
        Context context = WMApplication.getInstance();
        // force skips only this check; the preference is set again afterwards either way.
        if (!force && PreferenceUtils.get(context, KEY_CREATED, false)) {
            return;
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, UserGuideActivity.class);
        String name = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Since API 26 the launcher pins a shortcut only on request.
            ShortcutInfo info = new ShortcutInfo.Builder(context, "launcher").setShortLabel(name)
                    .setIcon(Icon.createWithResource(context, R.mipmap.ic_launcher))
                    .setIntent(launch).build();
            // The fixed id launcher means repeated requests refer to the same shortcut; the return
            // value and the user's answer aren't checked.
            context.getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
        } else {
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher));
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
            // duplicate false asks launchers that honour it not to add a second copy.
            install.putExtra("duplicate", false);
            context.sendBroadcast(install);
        }
        // Set as soon as the request is sent, whatever the launcher or user then does.
        setCreated(true);
    }
}
