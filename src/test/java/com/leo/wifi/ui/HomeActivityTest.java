/*
 * Drives HomeActivity under Robolectric to check how its Wi-Fi switch, hotspot views, title bar,
 * rating prompt, back key and home key follow and change device state. WifiManager is backed by
 * ShadowDeviceWifiManager, which broadcasts each state change. So each action is followed by
 * running the main looper, or by flush when work went to ThreadUtils' worker, before anything is
 * asserted. All tests share the app and wm fields.
 */
package com.leo.wifi.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.net.MacAddress;
import android.net.wifi.*;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.leo.stub.ShadowDeviceWifiManager;
import com.leo.wifi.toolbox.ThreadUtils;
import com.leo.wifi.utils.PreferenceUtils;
import com.wifi.mmx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Backed by ShadowDeviceWifiManager, so setWifiEnabled and startSoftAp called here also send
     * the state broadcasts a device would.
     */
    private final WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    private HomeActivity launch(Intent intent) {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // setup runs the activity to resumed; idling the main looper then delivers what start-up
        // posted, such as state broadcasts, before the caller asserts.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private HomeActivity launch() {
        return launch(new Intent(app, HomeActivity.class));
    }

    /** Lets ThreadUtils' worker finish what it was given, then runs the main looper. */
    private static void flush() throws InterruptedException {
        // Queues a count-down behind earlier worker tasks and waits for it, which covers those
        // tasks if the worker runs them in order; the idle then delivers what they posted back.
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.execute(done::countDown);
        done.await();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The home view must agree with the radio: switch checked as Wi-Fi is on and enabled, text
     * saying opening or not open, and the open button shown only when Wi-Fi is off.
     */
    private void assertHomeView(HomeActivity a, boolean on, CheckBox sw) {
        assertEquals(on, wm.isWifiEnabled());
        assertEquals(on, sw.isChecked());
        assertTrue(sw.isEnabled());
        assertEquals(app.getString(on ? R.string.home_wifi_opening : R.string.home_wifi_not_open),
                text(a, R.id.home_default_text));
        assertEquals(!on, a.findViewById(R.id.home_default_button).isShown());
    }

    @Test
    public void wifiSwitchAndOpenButtonSwitchWifiAndHomeViewFollows() throws Exception {
        // A network in range lets the switch settle at once after turning on;
        // switchComesBackWhenNoNetworkIsInRange shows the case without one.
        shadowOf(wm).setScanResults(Collections.singletonList(new ScanResult()));
        HomeActivity a = launch();
        CheckBox sw = a.findViewById(R.id.home_wifi_switch);
        // Robolectric's WifiManager starts enabled, so the first check expects Wi-Fi on.
        assertHomeView(a, true, sw);
        // Tapping the layout around the switch toggles it too; turning Wi-Fi off goes through the
        // worker, hence flush.
        a.findViewById(R.id.home_wifi_switch_layout).performClick();
        flush();
        assertHomeView(a, false, sw);
        // The open button turns Wi-Fi back on after only a main-looper run, with no worker wait.
        a.findViewById(R.id.home_default_button).performClick();
        ShadowLooper.idleMainLooper();
        assertHomeView(a, true, sw);
    }

    @Test
    public void switchWaitsForChangeAndIgnoresTapsMeanwhile() throws Exception {
        HomeActivity a = launch();
        CheckBox sw = a.findViewById(R.id.home_wifi_switch);
        // Right after a tap the box still shows on and is disabled until the change completes.
        sw.performClick();
        assertTrue(sw.isChecked());
        assertFalse(sw.isEnabled());
        // The turn-off has finished on the worker; the next tap turns Wi-Fi back on.
        flush();
        sw.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(sw.isChecked());
        // This tap comes while the turn-on waits for a network, so it is ignored: after flush and
        // one more second, Wi-Fi is still on and the switch still disabled.
        a.findViewById(R.id.home_wifi_switch_layout).performClick();
        flush();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(wm.isWifiEnabled());
        assertFalse(sw.isEnabled());
        // A network appearing ends the wait, and within 200 ms the switch is enabled again and
        // still checked.
        shadowOf(wm).setScanResults(Collections.singletonList(new ScanResult()));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(sw.isEnabled());
        assertTrue(sw.isChecked());
    }

    @Test
    public void switchComesBackWhenNoNetworkIsInRange() {
        // Wi-Fi starts off and no scan result is ever set, so after the tap turns it on only a
        // timeout can end the wait.
        wm.setWifiEnabled(false);
        CheckBox sw = launch().findViewById(R.id.home_wifi_switch);
        sw.performClick();
        // The switch is still disabled at 9 s and enabled by 10 s, so the timeout falls between
        // those; it then stays checked.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertFalse(sw.isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(sw.isEnabled());
        assertTrue(sw.isChecked());
    }

    @Test
    public void hotspotViewShowsHotspotAndWifiSwitchAsksFirst() {
        HomeActivity a = launch();
        // The hotspot row opens HotspotActivity, which is built from the recorded intent so that
        // both screens run side by side.
        a.findViewById(R.id.home_hotspot_setting_layout).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HotspotActivity.class.getName(), next.getComponent().getClassName());
        HotspotActivity h = Robolectric.buildActivity(HotspotActivity.class, next).setup().get();
        // Turns the hotspot on through the shadow, which turns Wi-Fi off when STA/AP concurrency
        // is unsupported.
        h.findViewById(R.id.hotspot_switch).performClick();
        ShadowLooper.idleMainLooper();
        ((ShadowDeviceWifiManager) Shadow.extract(wm)).setHotspotClients(Collections.singletonList(
                new WifiClient(MacAddress.fromString("02:00:00:00:00:01"), "ap0")));
        // Idling delivers the client change, and both screens then show the count.
        ShadowLooper.idleMainLooper();
        // The expected text is the label with the client count appended, here 1.
        String devices = app.getString(R.string.hotspot_connected_devices) + 1;
        assertEquals(devices, text(h, R.id.hotspot_connect_device));
        assertTrue(a.findViewById(R.id.home_hotspot_view).isShown());
        // The hotspot name shown is the device model.
        assertEquals(Build.MODEL, text(a, R.id.home_hotspot_name));
        assertEquals(devices, text(a, R.id.home_hotspot_connect_device));

        // With the hotspot on, the Wi-Fi switch asks first: Wi-Fi stays off until the dialog's
        // positive button is pressed, and that press turns Wi-Fi on and the hotspot off.
        a.findViewById(R.id.home_wifi_switch).performClick();
        assertFalse(wm.isWifiEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(wm.isWifiEnabled());
        assertFalse(wm.isWifiApEnabled());
        assertTrue(a.findViewById(R.id.home_default_view).isShown());

        // Turned on again, the hotspot view returns; its close button turns the hotspot off, and
        // HotspotActivity's switch follows.
        h.findViewById(R.id.hotspot_switch).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.findViewById(R.id.home_hotspot_view).isShown());
        a.findViewById(R.id.home_hotspot_close_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(wm.isWifiApEnabled());
        assertFalse(((CheckBox) h.findViewById(R.id.hotspot_switch)).isChecked());
        assertTrue(a.findViewById(R.id.home_default_view).isShown());
    }

    @Test
    public void hotspotRowTextFollowsHotspotState() {
        // The hotspot is on with two clients before launch, so the row shows a count of 2 from the
        // start.
        wm.startSoftAp(null);
        ((ShadowDeviceWifiManager) Shadow.extract(wm)).setHotspotClients(List.of(
                new WifiClient(MacAddress.fromString("02:00:00:00:00:01"), "ap0"),
                new WifiClient(MacAddress.fromString("02:00:00:00:00:02"), "ap0")));
        HomeActivity a = launch();
        assertEquals(app.getString(R.string.hotspot_connected_devices) + 2,
                text(a, R.id.home_hotspot_connect_device));
        // texts[k] is the row text expected after the broadcast events[k]: 12 and 13 keep the
        // setting text, while 11 and 10 show the opening text.
        int[] events = {12, 11, 10, 13};
        int[] texts = {R.string.home_hotspot_setting, R.string.home_hotspot_opening,
                R.string.home_hotspot_opening, R.string.home_hotspot_setting};
        // Pass i = -1 sends nothing and checks the start state against texts[0] through Math.max.
        for (int i = -1; i < events.length; i++) {
            if (i >= 0) {
                app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED")
                        .putExtra("wifi_state", events[i]));
                ShadowLooper.idleMainLooper();
            }
            assertEquals(app.getString(texts[Math.max(i, 0)]), text(a, R.id.home_hotspot_setting));
        }
    }

    @Test
    public void titleBarOpensMenuAndToolbox() {
        HomeActivity a = launch();
        View mask = a.findViewById(R.id.mask);
        // INVISIBLE rather than GONE, so the app wall entry is hidden but keeps its place in the
        // bar.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.titlebar_appwall).getVisibility());
        // Both ways of closing the menu are tried: the back key on the first pass and a second
        // title-bar tap on the second. Each close hides the about item and sets the mask to GONE.
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.titlebar_left).performClick();
            assertTrue(a.findViewById(R.id.about).isShown());
            assertEquals(View.VISIBLE, mask.getVisibility());
            if (i == 0) {
                a.onBackPressed();
            } else {
                a.findViewById(R.id.titlebar_left).performClick();
            }
            assertFalse(a.findViewById(R.id.about).isShown());
            assertEquals(View.GONE, mask.getVisibility());
        }
        // The back press only closed the menu; it did not leave the activity.
        assertFalse(a.isFinishing());
        a.findViewById(R.id.titlebar_right).performClick();
        assertEquals(ToolboxActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingPromptOnlyAtTenthLaunchAndOnce() {
        // Launch counts stored before each launch: 9 shows no dialog, the first 10 shows one, and
        // a second launch at 10 adds none, so the dialog total stays at 1.
        int[] launches = {9, 10, 10};
        for (int i = 0; i < launches.length; i++) {
            PreferenceUtils.put(app, "current_version_launch_time", launches[i]);
            launch();
            // The prompt appears within two seconds of launch, so the looper runs that long before
            // counting.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals(i == 0 ? 0 : 1, ShadowDialog.getShownDialogs().size());
        }
        assertEquals(app.getString(R.string.dlg_rating_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText());
    }

    @Test
    public void homeKeyReportsDoubleBackExitsAndWifiSettingsForwarded() {
        HomeActivity a = launch();
        // A close-dialogs broadcast with reason "homekey" is taken as a home key press and
        // recorded in the first_exit_from_home_activity preference.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceUtils.getPreference(app, "first_exit_from_home_activity", false));
        // The first back press only shows a confirm toast.
        a.onBackPressed();
        assertEquals(app.getString(R.string.toast_exit_confirm), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After 2 s the earlier press has expired, so this one starts a new round; the next back
        // press right after it finishes the activity.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // While default_wifi_tool is unset, the Wi-Fi settings action stays here; once it is
        // false, the activity finishes and forwards the action to the system settings package.
        Intent settings = new Intent(Settings.ACTION_WIFI_SETTINGS);
        assertFalse(launch(settings).isFinishing());
        PreferenceUtils.putBoolean(app, "default_wifi_tool", false);
        assertTrue(launch(settings).isFinishing());
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, forwarded.getAction());
        assertEquals("com.android.settings", forwarded.getPackage());
    }
}
