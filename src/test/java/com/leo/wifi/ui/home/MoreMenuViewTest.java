/*
 * Drives the more menu that HomeActivity's title bar opens: its switches, shortcut, update check
 * and links, plus the charging screen started by the battery locker. Each test builds HomeActivity
 * with a null intent and opens the menu with toggle. It reads effects from the ShadowApplication's
 * records of started activities, started services and receivers, clearing them first where a later
 * read must see only new entries.
 */
package com.leo.wifi.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.leo.wifi.ui.AboutActivity;
import com.leo.wifi.ui.HomeActivity;
import com.leo.wifi.ui.battery.ChargingActivity;
import com.leo.wifi.ui.feedback.FeedbackActivity;
import com.leo.wifi.ui.floatwindow.FloatWindowService;
import com.leo.wifi.ui.guide.UserGuideActivity;
import com.leo.wifi.utils.PreferenceUtils;
import com.wifi.mmx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MoreMenuViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app that records started activities and services and registered receivers,
     * shared by the helpers and tests.
     */
    private final ShadowApplication sa = shadowOf(app);

    private static HomeActivity launch(Intent intent) {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Opens or closes the menu from the title bar. */
    private static HomeActivity toggle(HomeActivity a) {
        a.findViewById(R.id.titlebar_left).performClick();
        return a;
    }

    private static boolean menuShown(HomeActivity a) {
        return a.findViewById(R.id.about).isShown();
    }

    /**
     * Clears earlier starts first, so the returned intent is the one this click caused, or null if
     * it started nothing.
     */
    private Intent click(Activity a, int id) {
        sa.clearNextStartedActivities();
        a.findViewById(id).performClick();
        return sa.getNextStartedActivity();
    }

    /** What the window manager tells a window when it is shown or covered. */
    private static void setAppVisible(Activity a, boolean visible) {
        // Dispatches app visibility through the view root as the window manager would; the 100 ms
        // idle gives the activity time to react before the caller checks the menu.
        a.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(visible);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void switchesStartOnAndEachTapFlipsItsValueAndActs() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        int[] ids = {R.id.notification_toolbox_switcher, R.id.default_wifi_tool_switcher,
                R.id.battery_locker_switcher, R.id.add_desktop_float_window_switcher};
        String[] keys = {"wifi_statusbar_toolbox", "default_wifi_tool", "battery_locker_enable", "add_desktop_float_window"};
        // First pass: all switches start checked and a tap turns each off. Second pass, with a
        // fresh activity: a tap turns each back on. The stored value is read with the opposite
        // default, so a missing key fails the check.
        for (boolean on : new boolean[] {false, true}) {
            HomeActivity a = toggle(launch(null));
            // Cleared so any started service read below comes from these taps.
            sa.clearStartedServices();
            for (int i = 0; i < 4; i++) {
                CheckBox box = a.findViewById(ids[i]);
                assertEquals(!on, box.isChecked());
                box.performClick();
                assertEquals(on, PreferenceUtils.getBoolean(app, keys[i], !on));
            }
            // On gives one notification, a power-connected receiver, a started float window
            // service and the success toast; off removes the notification and receiver and stops
            // the service.
            assertEquals(on ? 1 : 0, shadowOf(nm).size());
            assertEquals(on, sa.hasReceiverForIntent(new Intent(Intent.ACTION_POWER_CONNECTED)));
            Intent service = on ? sa.getNextStartedService() : sa.getNextStoppedService();
            assertEquals(FloatWindowService.class.getName(), service.getComponent().getClassName());
            assertEquals(on, app.getString(R.string.toast_open_float_window_success).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void shortcutMadeAtNewVersionsFirstLaunchAndFromMenu() {
        HomeActivity a = toggle(launch(null));
        ShortcutManager sm = app.getSystemService(ShortcutManager.class);
        // No shortcut is pinned at first; within two seconds of this version's first launch, one
        // is pinned that opens UserGuideActivity.
        assertTrue(sm.getPinnedShortcuts().isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShortcutInfo made = sm.getPinnedShortcuts().get(0);
        assertEquals(UserGuideActivity.class.getName(), made.getIntent().getComponent().getClassName());
        // The menu item pins a new shortcut object and leaves the menu open.
        a.findViewById(R.id.add_signal_enhance_shortcut).performClick();
        assertNotSame(made, sm.getPinnedShortcuts().get(0));
        assertTrue(menuShown(a));
    }

    @Test
    public void checkUpdateAsksUpdateServiceAndRedPointOnlyForNewVersion() {
        HomeActivity a = toggle(launch(null));
        // No newer version is known, so the red point stays hidden; checking logs under the
        // LeoAgent tag and closes the menu.
        assertFalse(a.findViewById(R.id.update_red_point).isShown());
        a.findViewById(R.id.check_update).performClick();
        assertFalse(ShadowLog.getLogsForTag("LeoAgent").isEmpty());
        assertFalse(menuShown(a));
    }

    @Test
    public void ratingFacebookFeedbackAndAboutOpenTheirPages() {
        HomeActivity a = toggle(launch(null));
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // With nothing resolving the market scheme, rating opens the store's web page for this
        // package and closes the menu.
        assertEquals(Uri.parse(store), click(a, R.id.rating).getData());
        assertFalse(menuShown(a));
        // Once a resolver answers the market scheme, rating uses it instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=")), new ResolveInfo());
        assertEquals("market", click(toggle(a), R.id.rating).getData().getScheme());
        assertEquals(Uri.parse(app.getString(R.string.facebook_url)), click(toggle(a), R.id.facebook).getData());
        assertFalse(menuShown(a));
        int[] items = {R.id.feedback, R.id.about};
        Class<?>[] screens = {FeedbackActivity.class, AboutActivity.class};
        // Feedback and about leave the menu open while their page starts; it closes only when the
        // window is reported hidden.
        for (int i = 0; i < 2; i++) {
            setAppVisible(a, true);
            assertEquals(screens[i].getName(), click(toggle(a), items[i]).getComponent().getClassName());
            assertTrue(menuShown(a));
            setAppVisible(a, false);
            assertFalse(menuShown(a));
        }
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) f.findViewById(R.id.feedback_content)).setText("hi");
        // Sending feedback starts a mailto intent carrying the typed text as EXTRA_TEXT.
        Intent mail = click(f, R.id.feedback_send);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("hi", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void chargingScreenOpensOnPlugInWithLevelAndAdClosesOnUnplugAndNotWhenSwitchedOff() {
        // The SIM country and a sticky battery broadcast at level 42 on AC power are set before
        // launch, and the charging screen is expected to show that level.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        HomeActivity a = toggle(launch(null));
        // Cleared so the next start read is the one the plug-in broadcast causes.
        sa.clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        Intent started = sa.getNextStartedActivity();
        assertEquals(ChargingActivity.class.getName(), started.getComponent().getClassName());
        // The start carries FLAG_ACTIVITY_NEW_TASK, which Android requires for starting an
        // activity from a non-activity context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ChargingActivity c = Robolectric.buildActivity(ChargingActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("42%", ((TextView) c.findViewById(R.id.charging_level)).getText().toString());
        assertEquals(app.getString(R.string.charging_state_charging),
                ((TextView) c.findViewById(R.id.charging_state)).getText().toString());
        assertEquals("Deal Store", ((TextView) c.findViewById(R.id.ad_title)).getText().toString());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        ShadowLooper.idleMainLooper();
        // Unplugging finishes the charging screen.
        assertTrue(c.isFinishing());

        // Turning the battery locker off means a later plug-in starts nothing.
        a.findViewById(R.id.battery_locker_switcher).performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertNull(sa.getNextStartedActivity());
    }
}
