/*
 * Checks what application start does, since Robolectric creates the application before each test:
 * launch counters and stored version, started services, the status notification, the float window
 * and registered receivers. The other tests call BootStrapWrapper.startApp again. They check that
 * counters survive a relaunch and reset on a version change, and that switches and an existing
 * Wi-Fi connection change what start does.
 */
package com.leo.wifi.bootstrp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.leo.wifi.monitor.AppService;
import com.leo.wifi.monitor.WifiMonitorService;
import com.leo.wifi.ui.HomeActivity;
import com.leo.wifi.ui.floatwindow.FloatWindowService;
import com.leo.wifi.ui.notification.NotificationHelper;
import com.leo.wifi.utils.PreferenceUtils;
import com.wifi.mmx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootStrapWrapperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Class names of every service started so far through the application context.
     */
    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void startPostsNotificationStartsServicesAndShowsFloatWindow() {
        // A fresh install has one launch counted for the current version and 13 stored as the last
        // version code.
        assertEquals(1, PreferenceUtils.get(app, "current_version_launch_time", 0));
        assertEquals(13, PreferenceUtils.get(app, "last_version_code", 0));
        assertTrue(startedServices().containsAll(List.of(WifiMonitorService.class.getName(),
                AppService.class.getName(), FloatWindowService.class.getName())));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID);
        // The state strings are indexed by WifiManager state, so WIFI_STATE_ENABLED (3) picks the
        // enabled text; WIFI_STATE_DISABLED (1) is used below.
        assertEquals(app.getResources().getStringArray(R.array.notification_wifi_states)[WifiManager.WIFI_STATE_ENABLED],
                n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens HomeActivity, marked as coming from the notification.
        Intent home = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("is_from_notification", false));

        // Creating the service adds its float window; the last view added to the window manager is
        // taken as that window.
        Robolectric.buildService(FloatWindowService.class).create();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        TextView window = (TextView) views.get(views.size() - 1);
        assertEquals(app.getString(R.string.float_wifi_opened), window.getText().toString());
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Idling delivers the Wi-Fi state change, which updates both the float window text and the
        // notification.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.float_wifi_closed), window.getText().toString());
        assertEquals(app.getResources().getStringArray(R.array.notification_wifi_states)[WifiManager.WIFI_STATE_DISABLED],
                shadowOf(nm)
                .getNotification(NotificationHelper.NOTIFICATION_ID).extras.getString(Notification.EXTRA_TEXT));
        // A receiver for power-connected broadcasts has been registered.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)).isEmpty());
        // Clicking the float window opens HomeActivity.
        window.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchCountersRestartWithNewVersion() {
        BootStrapWrapper.startApp();
        // A second start of the same version counts a second launch and clears the first-launch
        // flag.
        assertEquals(2, PreferenceUtils.get(app, "current_version_launch_time", 0));
        assertFalse(PreferenceUtils.get(app, "new_version_first_launch", true));
        // Storing an older version code, 12, makes the next start a new version: counter back to
        // 1, code 13 stored, first-launch flag set and the rating-dialog flag cleared.
        PreferenceUtils.put(app, "last_version_code", 12);
        PreferenceUtils.put(app, "rating_dialog_show", true);
        BootStrapWrapper.startApp();
        assertEquals(1, PreferenceUtils.get(app, "current_version_launch_time", 0));
        assertEquals(13, PreferenceUtils.get(app, "last_version_code", 0));
        assertTrue(PreferenceUtils.get(app, "new_version_first_launch", false));
        assertFalse(PreferenceUtils.get(app, "rating_dialog_show", true));
    }

    @Test
    public void startWithSwitchesOffAndWifiConnected() {
        PreferenceUtils.put(app, "add_desktop_float_window", false);
        PreferenceUtils.put(app, "battery_locker_enable", false);
        // Fakes a connected Wi-Fi network with SSID home in both WifiManager and
        // ConnectivityManager.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Clearing the list leaves only the services started by the next startApp.
        shadowOf(app).clearStartedServices();
        BootStrapWrapper.startApp();
        // With the float window and battery locker switches off, neither AppService nor
        // FloatWindowService is started.
        assertFalse(startedServices().contains(AppService.class.getName()));
        assertFalse(startedServices().contains(FloatWindowService.class.getName()));
        // The connected SSID and a start time are stored at start.
        assertEquals("home", PreferenceUtils.get(app, "wifi_connect_success_ssid", ""));
        assertTrue(PreferenceUtils.get(app, "wifi_connect_success_start_time", 0L) > 0);
    }
}
