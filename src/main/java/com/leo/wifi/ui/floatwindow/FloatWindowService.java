/*
 * Adds one non-focusable overlay TextView, at the end edge and centered vertically, in onCreate
 * and removes it in onDestroy. While the view is shown, the service listens to ConnectionManager
 * and redraws the text and background from WifiStatus.current() on each Wi-Fi state or connection
 * change; hotspot events are ignored. If the window cannot be added, the service stops itself
 * without registering a listener.
 */
package com.leo.wifi.ui.floatwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.leo.wifi.toolbox.debug.DebugLog;
import com.leo.wifi.ui.HomeActivity;
import com.leo.wifi.utils.ConnectionManager;
import com.leo.wifi.utils.IntentUtils;
import com.leo.wifi.utils.PreferenceUtils;
import com.wifi.mmx.R;

/**
 * Shows a small window over other apps with the Wi-Fi status; tapping it opens the home screen.
 * The window lives as long as the service.
 */
public class FloatWindowService extends Service implements ConnectionManager.WifiEventListener,
        View.OnClickListener {
    private WindowManager windowManager;
    private TextView floatView;

    public static void start(Context context) {
        IntentUtils.startService(context, FloatWindowService.class);
    }

    /**
     * Hides the window while it is set on (pref add_desktop_float_window, default on), else shows
     * it. The caller stores the new setting afterwards.
     */
    public static void toggle(Context context) {
        // The preference still holds the old value here. Starting a service that is already
        // running does not add a second window, because onCreate runs once per service instance.
        if (PreferenceUtils.get(context, "add_desktop_float_window", true)) {
            context.stopService(new Intent(context, FloatWindowService.class));
        } else {
            start(context);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Inflated with a null parent, so the layout's root must itself be a TextView, and its
        // size comes from the LayoutParams below.
        floatView = (TextView) LayoutInflater.from(this).inflate(R.layout.float_window, null);
        floatView.setOnClickListener(this);
        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY instead of TYPE_PHONE.
        // FLAG_NOT_FOCUSABLE sends key input to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        try {
            windowManager.addView(floatView, params);
        } catch (RuntimeException e) {
            // Not allowed to draw over other apps.
            DebugLog.error("FloatWindow", "addView failed: " + e.getMessage());
            // Setting the view to null tells onDestroy, which follows stopSelf, that there is no
            // view to remove.
            floatView = null;
            stopSelf();
            return;
        }
        // Registered only after the view is added, so refresh never runs on a view that is not in
        // the window.
        ConnectionManager.getInstance().addListener(this);
        // First draw, without waiting for an event.
        refresh();
    }

    private void refresh() {
        WifiStatus status = WifiStatus.current();
        // WifiStatus supplies resource ids; the color id is turned into a color value before it is
        // set as the background.
        floatView.setText(status.textId);
        floatView.setBackgroundColor(getResources().getColor(status.colorId));
    }

    @Override
    public void onClick(View v) {
        // Each tap starts HomeActivity, and the floating window stays on screen.
        IntentUtils.startActivity(this, HomeActivity.class);
    }

    @Override
    public void onWifiEvent(int wifiState) {
        refresh();
    }

    @Override
    public void onHotspotEvent(int apState) {
    }

    @Override
    public void onWifiInfoChanged(int connected, WifiInfo info) {
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the view, so no event can refresh the view after it
        // leaves the window.
        ConnectionManager.getInstance().removeListener(this);
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
