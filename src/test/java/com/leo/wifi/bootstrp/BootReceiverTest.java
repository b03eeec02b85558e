/*
 * Tests the boot broadcast and the auto-sleep actions of the app's persistent notification, which
 * application start has already posted. Sleep starts from the notification's first action and
 * stops through a broadcast. Each test checks Wi-Fi state, the sleep flag, the stored time, and
 * how the notification's action and text change.
 */
package com.leo.wifi.bootstrp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.leo.wifi.hotspot.HotspotClientScanResult;
import com.leo.wifi.hotspot.HotspotManager;
import com.leo.wifi.toolbox.ThreadUtils;
import com.leo.wifi.ui.notification.NotificationHelper;
import com.leo.wifi.utils.AutoSleepHelper;
import com.leo.wifi.utils.PreferenceUtils;
import com.leo.wifi.wificonsole.WifiConsoleManager;
import com.wifi.mmx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Returns the app's notification under NotificationHelper.NOTIFICATION_ID, or null when none
     * is posted.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationHelper.NOTIFICATION_ID);
    }

    @Test
    public void bootUpdatesNotificationAndConsole() throws Exception {
        final boolean[] consoleUpdated = {false};
        // Records when the console's hotspot manager reports a state change after boot.
        WifiConsoleManager.getInstance().getHotspotManager().addListener(new HotspotManager.HotspotClientListener() {
            public void onClientsChanged(List<HotspotClientScanResult> clients) {
            }

            public void onHotspotStateChanged() {
                consoleUpdated[0] = true;
            }
        });
        // With the status-bar toolbox switched off, boot is expected to remove the notification.
        PreferenceUtils.put(app, "wifi_statusbar_toolbox", false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        CountDownLatch done = new CountDownLatch(1);
        // Awaiting a task queued on ThreadUtils after the broadcast, then idling again, gives
        // background work from the boot handling time to post its results.
        ThreadUtils.execute(done::countDown);
        done.await();
        ShadowLooper.idleMainLooper();
        assertNull(notification());
        assertTrue(consoleUpdated[0]);
    }

    @Test
    public void notificationActionStartsSleep() throws Exception {
        // Firing the first action's PendingIntent starts sleep: Wi-Fi goes off and the start time
        // is stored.
        notification().actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertFalse(wifi.isWifiEnabled());
        assertTrue(AutoSleepHelper.isSleeping());
        assertTrue(PreferenceUtils.get(app, "auto_sleep_start_time", 0L) > 0);
        // While sleeping, the action offers stopping and the text says sleeping.
        assertEquals(app.getString(R.string.notification_sleep_stop), notification().actions[0].title.toString());
        assertEquals(app.getString(R.string.notification_sleeping), notification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void sleepStopTurnsWifiBackOn() {
        // Sleep is started directly and Wi-Fi turned off, so the stop broadcast has a running
        // sleep to end.
        AutoSleepHelper.onSleepStart();
        wifi.setWifiEnabled(false);
        app.sendBroadcast(new Intent("com.wifi.mmx.notification.AUTO_SLEEP_STOP"));
        ShadowLooper.idleMainLooper();
        assertTrue(wifi.isWifiEnabled());
        assertFalse(AutoSleepHelper.isSleeping());
        assertTrue(PreferenceUtils.get(app, "auto_sleep_stop_time", 0L) > 0);
        // After stopping, Wi-Fi is back on, the stop time is stored and the action offers starting
        // sleep again.
        assertEquals(app.getString(R.string.notification_sleep_start), notification().actions[0].title.toString());
    }
}
