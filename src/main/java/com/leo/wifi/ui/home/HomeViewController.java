/*
 * Switches the home screen between two HomeView children of a bound layout: the hotspot view while
 * the console reports the hotspot on, otherwise the default view, which is handed a HomeStatus.
 * bindView must run before any update, and currentView is only set by the first updateWifiState,
 * so onPause and onBackPressed rely on onResume or an update having come first. Lifecycle calls go
 * to the current view only, except onDestroy, which reaches both.
 */
package com.leo.wifi.ui.home;

import android.content.Context;
import android.view.ViewGroup;

import com.leo.wifi.ui.HomeActivity;
import com.leo.wifi.wificonsole.WifiConsoleManager;
import com.wifi.mmx.R;

/**
 * Shows HomeHotSpotView while the hotspot is on, else DefaultHomeView with the Wi-Fi state.
 */
public class HomeViewController {

    /** The state DefaultHomeView shows; a negative wifiState means the live state. */
    public static class HomeStatus {
        public int wifiState;

        public HomeStatus(int wifiState) {
            this.wifiState = wifiState;
        }
    }

    private final HomeActivity activity;
    private HomeView defaultView;
    private HomeView hotspotView;
    private HomeView currentView;
    private HomeStatus status = new HomeStatus(-1);

    public HomeViewController(HomeActivity activity) {
        this.activity = activity;
    }

    public void bindView(ViewGroup root) {
        // The layout's views with these ids must implement HomeView, or the cast fails.
        defaultView = (HomeView) root.findViewById(R.id.home_default_view);
        hotspotView = (HomeView) root.findViewById(R.id.home_hotspot_view);
        defaultView.setViewController(this);
        hotspotView.setViewController(this);
    }

    public Context getContext() {
        return activity;
    }

    public void updateWifiState(int wifiState) {
        status = new HomeStatus(wifiState);
        HomeView next = WifiConsoleManager.getInstance().getCurrentConsole().isHotspotOn()
                ? hotspotView : defaultView;
        // On a switch the old view is hidden before the new one is shown; when the view stays the
        // same it only gets the new status.
        if (next != currentView) {
            if (currentView != null) {
                currentView.hide(false, null);
            }
            currentView = next;
            next.show(false, status);
        } else {
            next.update(false, status);
        }
    }

    public void refresh() {
        updateWifiState(status.wifiState);
    }

    public void onResume() {
        updateWifiState(-1);
        currentView.onResume();
    }

    public void onPause() {
        currentView.onPause();
    }

    public boolean onBackPressed() {
        return currentView.onBackPressed();
    }

    public void onDestroy() {
        defaultView.onDestroy();
        hotspotView.onDestroy();
    }
}
