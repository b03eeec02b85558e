/*
 * Settings panel inside the sliding menu. Each switch is backed by a preference that defaults to
 * true: initViews sets the checkboxes from the stored values, and each click flips the stored
 * value and turns the matching feature on or off with a stats report. Other items open an external
 * link, an update check or an in-app screen; links and the update check close the menu at once,
 * while in-app screens defer the close until this view's window is hidden.
 */
package com.leo.wifi.ui.home;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.leo.analytics.LeoAgent;
import com.leo.wifi.WMApplication;
import com.leo.wifi.sdk.SdkWrapper;
import com.leo.wifi.toolbox.ubc.StatsReporter;
import com.leo.wifi.ui.AboutActivity;
import com.leo.wifi.ui.battery.BatteryManager;
import com.leo.wifi.ui.feedback.FeedbackActivity;
import com.leo.wifi.ui.floatwindow.FloatWindowService;
import com.leo.wifi.ui.notification.NotificationHelper;
import com.leo.wifi.utils.ExternalLinkUtils;
import com.leo.wifi.utils.IntentUtils;
import com.leo.wifi.utils.PreferenceUtils;
import com.leo.wifi.utils.ShortcutHelper;
import com.leo.wifi.utils.ToastUtils;
import com.wifi.mmx.R;

public class MoreMenuView extends RelativeLayout implements View.OnClickListener {

    private CheckBox notificationToolboxSwitch;// 通知栏工具盒
    private CheckBox defaultToolSwitch;// 默认WiFi工具

    private CheckBox batteryLockerSwitch;// 手机充电屏

    private RelativeLayout addShortcutItem;

    private RelativeLayout checkUpdateItem;
    private ImageView updateRedPoint;

    private RelativeLayout ratingItem;
    private RelativeLayout facebookItem;
    private RelativeLayout feedbackItem;
    private RelativeLayout aboutItem;

    private Handler handler;

    private RelativeLayout addFloatWindowItem;
    private CheckBox floatWindowSwitch;

    public MoreMenuView(Context context) {
        super(context);
    }

    public MoreMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Optional; while null, closeMenu does nothing.
     */
    private SlidingMenu slidingMenu;

    public void setSlidingMenu(SlidingMenu slidingMenu) {
        this.slidingMenu = slidingMenu;
    }

    /**
     * Runs from onFinishInflate; every view below must exist in the inflated layout or the
     * setOnClickListener calls throw.
     */
    private void initViews() {
        handler = new Handler();

        notificationToolboxSwitch = (CheckBox) findViewById(R.id.notification_toolbox_switcher);
        defaultToolSwitch = (CheckBox) findViewById(R.id.default_wifi_tool_switcher);

        batteryLockerSwitch = (CheckBox) findViewById(R.id.battery_locker_switcher);

        addShortcutItem = (RelativeLayout) findViewById(R.id.add_signal_enhance_shortcut);

        checkUpdateItem = (RelativeLayout) findViewById(R.id.check_update);

        updateRedPoint = (ImageView) findViewById(R.id.update_red_point);

        ratingItem = (RelativeLayout) findViewById(R.id.rating);
        facebookItem = (RelativeLayout) findViewById(R.id.facebook);
        feedbackItem = (RelativeLayout) findViewById(R.id.feedback);
        aboutItem = (RelativeLayout) findViewById(R.id.about);

        addFloatWindowItem = (RelativeLayout) findViewById(R.id.add_desktop_float_window);
        floatWindowSwitch = (CheckBox) findViewById(R.id.add_desktop_float_window_switcher);

        floatWindowSwitch.setOnClickListener(this);

        notificationToolboxSwitch.setOnClickListener(this);
        defaultToolSwitch.setOnClickListener(this);

        batteryLockerSwitch.setOnClickListener(this);

        addShortcutItem.setOnClickListener(this);

        checkUpdateItem.setOnClickListener(this);

        ratingItem.setOnClickListener(this);
        facebookItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);

        // Writes the read value back, so on first run the default true becomes a stored value; the
        // float window and battery keys below are not written back.
        boolean stateToolbox = PreferenceUtils.getBoolean(WMApplication.getInstance(),
                "wifi_statusbar_toolbox", true);
        notificationToolboxSwitch.setChecked(stateToolbox);
        PreferenceUtils.putBoolean(WMApplication.getInstance(),
                "wifi_statusbar_toolbox", stateToolbox);

        boolean stateDefaultWifiTool = PreferenceUtils.getBoolean(WMApplication.getInstance(),
                "default_wifi_tool", true);
        defaultToolSwitch.setChecked(stateDefaultWifiTool);
        PreferenceUtils.putBoolean(WMApplication.getInstance(),
                "default_wifi_tool", stateDefaultWifiTool);

        boolean stateFloatWindow = PreferenceUtils.getBoolean(WMApplication.getInstance(),
                "add_desktop_float_window", true);
        // The checkbox only mirrors the stored value; nothing is started here.
        floatWindowSwitch.setChecked(stateFloatWindow);

        boolean stateBattery = PreferenceUtils.getBoolean(WMApplication.getInstance(),
                "battery_locker_enable", true);
        batteryLockerSwitch.setChecked(stateBattery);

    }

    /**
     * Shows the red dot only while SdkWrapper reports a newer version; initViews does not call
     * this, so the dot stays as laid out until someone does.
     */
    public void refreshUpdateRedPoint() {
        if (SdkWrapper.hasNewVersion()) {
            updateRedPoint.setVisibility(View.VISIBLE);
        } else {
            updateRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the stored flag and reports the new state; e.g. stored true becomes false and reports
     * disabled.
     */
    private void toggleDefaultTool() {
        boolean enabled = PreferenceUtils
                .getBoolean(WMApplication.getInstance(), "default_wifi_tool", true);
        PreferenceUtils.putBoolean(WMApplication.getInstance(), "default_wifi_tool", !enabled);
        if (!enabled) {
            StatsReporter.reportDefaultToolEnabled();
        } else {
            StatsReporter.reportDefaultToolDisabled();
        }
    }

    /**
     * Same flip as the default tool, and BatteryManager is enabled or disabled to match the new
     * value.
     */
    private void toggleBatteryLocker() {
        boolean enable = PreferenceUtils.getBoolean(WMApplication.getInstance(),
                "battery_locker_enable", true);
        PreferenceUtils.putBoolean(WMApplication.getInstance(), "battery_locker_enable",
                !enable);
        if (!enable) {
            // Enables when the old value was false, that is when the newly stored value is true.
            BatteryManager.getInstance(getContext()).enable();
            StatsReporter.reportBatteryLockerEnabled();
        } else {
            BatteryManager.getInstance(getContext()).disable();
            StatsReporter.reportBatteryLockerDisabled();
        }
    }

    private void checkUpdate() {
        LeoAgent.checkUpdate();
    }

    /**
     * Only delegates; the menu adds no key handling of its own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    private void openFeedback() {
        IntentUtils.startActivity(getContext(), FeedbackActivity.class);
    }

    private void openAbout() {
        IntentUtils.startActivity(getContext(), AboutActivity.class);
    }

    /**
     * Decides from the stored preference, not the checkbox, so the two stay aligned only while
     * they start equal.
     */
    private void toggleStatusbarToolbox() {
        boolean enabled = PreferenceUtils.getBoolean(WMApplication.getInstance(), "wifi_statusbar_toolbox", true);
        if (enabled) {
            disableStatusbarToolbox();
        } else {
            enableStatusbarToolbox();
        }
    }

    /**
     * Stores true and shows the notification; also reached from the toggle.
     */
    public void enableStatusbarToolbox() {
        StatsReporter.reportStatusbarToolboxEnabled();
        PreferenceUtils.putBoolean(WMApplication.getInstance(), "wifi_statusbar_toolbox", true);
        NotificationHelper.show();
    }

    public void disableStatusbarToolbox() {
        StatsReporter.reportStatusbarToolboxDisabled();
        PreferenceUtils.putBoolean(WMApplication.getInstance(), "wifi_statusbar_toolbox", false);
        NotificationHelper.hide();
    }

    /**
     * The same FloatWindowService.toggle call runs in both branches; the stored flag picks only
     * the report and whether the success toast shows, and is then flipped.
     */
    private void toggleFloatWindow() {
        boolean enabled = PreferenceUtils.getBoolean(WMApplication.getInstance(), "add_desktop_float_window", true);
        if (enabled) {
            StatsReporter.reportFloatWindowDisabled();
            FloatWindowService.toggle(getContext());
        } else {
            StatsReporter.reportFloatWindowEnabled();
            FloatWindowService.toggle(getContext());
            ToastUtils.showToast(getResources().getString(R.string.toast_open_float_window_success));
        }
        //state 反转
        PreferenceUtils.putBoolean(getContext(), "add_desktop_float_window", !enabled);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by reference identity against the fields set in initViews.
        if (v == notificationToolboxSwitch) {
            toggleStatusbarToolbox();
        } else if (v == defaultToolSwitch) {
            toggleDefaultTool();
        } else if (v == batteryLockerSwitch) {
            toggleBatteryLocker();
        } else if (v == addShortcutItem) {
            StatsReporter.reportShortcutClick();
            // The shortcut entry leaves the menu open.
            ShortcutHelper.createShortcut(true);
        } else if (v == ratingItem) {
            // External pages and the update check close the menu immediately with its animation.
            closeMenu(false);
            ExternalLinkUtils.openRating();
        } else if (v == facebookItem) {
            closeMenu(false);
            ExternalLinkUtils.openFacebook();
        } else if (v == feedbackItem) {
            // In-app screens only mark the close as pending, so the menu stays in place until this
            // window is hidden.
            closeMenu(true);
            openFeedback();
        } else if (v == checkUpdateItem) {
            closeMenu(false);
            checkUpdate();
        } else if (v == aboutItem) {
            closeMenu(true);
            openAbout();
        } else if (v == floatWindowSwitch) {
            toggleFloatWindow();
        }
    }

    /**
     * Set by closeMenu(true) and cleared in onWindowVisibilityChanged once the close is done.
     */
    private boolean pendingClose = false;

    private void closeMenu(boolean delay) {
        if (slidingMenu != null) {
            if (delay) {
                pendingClose = true;
            } else {
                slidingMenu.toggle();
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Window GONE means this view is no longer on screen, as when a launched activity covers
        // it; only then is a pending close carried out.
        if (visibility == View.GONE && pendingClose) {
            pendingClose = false;
            if (slidingMenu != null) {
                // toggle(false) skips the animation since the window is no longer shown.
                slidingMenu.toggle(false);
            }
        }
    }
}
