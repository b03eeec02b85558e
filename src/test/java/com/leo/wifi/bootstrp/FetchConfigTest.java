/*
 * Checks that HomeActivity downloads the remote config and stores its thresholds and materials,
 * and that the next splash shows the cached material image. A StubServer serves a 4x4 red PNG and
 * a config with a current and an expired splash material plus a current banner material. Their
 * dates lie one day, 86400000 ms, around now. After the fetch, a launcher-started
 * UserGuideActivity for a guided user must draw the red image and move on to HomeActivity.
 */
package com.leo.wifi.bootstrp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.leo.stub.StubServer;
import com.leo.wifi.WMApplication;
import com.leo.wifi.business.BusinessManager;
import com.leo.wifi.ui.HomeActivity;
import com.leo.wifi.ui.guide.UserGuideActivity;
import com.leo.wifi.ui.widget.CustomNetworkImageView;
import com.leo.wifi.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FetchConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds one material entry in the lenient JSON the config uses: unquoted keys, a
     * single-quoted URL and dates in milliseconds.
     */
    static String material(String url, long start, long end) {
        return "{url:'" + url + "',startDate:" + start + ",endDate:" + end + "}";
    }

    @Test
    public void homeFetchesConfigAndNextSplashUsesCachedImage() throws Exception {
        File root = tmp.getRoot();
        new File(root, "wifi").mkdir();
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(root, "s.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StubServer server = StubServer.start(root);
        String u = server.url(), img = u + "/s.png";
        long now = System.currentTimeMillis(), d = 86400000L;
        // Thresholds 1 to 6 make each stored value traceable to its field; the second splash
        // material ended a day ago.
        Files.write(new File(root, "wifi/config").toPath(), ("{data:{showFreeWifiCount:1,gatherWifiCountOnce:2,"
                + "singleTipLowThreshold:3,singleTipReduceThreshold:4,singleRefreshThreshold:5,"
                + "singleTipReduceThresholdInterval:6,materials:{splash_bg:[" + material(img, now - d, now + d) + ","
                + material(u + "/old.png", now - 2 * d, now - d) + "],connected_banner_bg:[" + material(u + "/b.png", now - d, now + d)
                + "]}}}").getBytes());
        System.setProperty("leo.server.url", u);
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(2));
            // Polls for up to 500 x 10 ms, about 5 s of real time, until the splash image is in
            // the image loader's cache, idling the main looper between sleeps.
            for (int i = 0; i < 500 && !WMApplication.imageLoader.isCached(img, 0, 0); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            server.stop();
        }
        Context c = WMApplication.getInstance();
        String[] keys = {"show_free_wifi_count", "wifi_dig_count", "single_tip_low_threshold",
                "single_tip_reduce_threshold", "single_REFRESH_threshold"};
        // The keys are in field order, so key i must hold i + 1: showFreeWifiCount 1,
        // gatherWifiCountOnce 2 as wifi_dig_count, and so on up to singleRefreshThreshold 5.
        for (int i = 0; i < keys.length; i++) {
            assertEquals(i + 1, PreferenceUtils.get(c, keys[i], 0));
        }
        // The interval is stored as a long.
        assertEquals(6L, PreferenceUtils.get(c, "single_tip_reduce_threshold_interval", 0L));
        BusinessManager bm = BusinessManager.getInstance();
        // Business 1 is the current splash material and business 2 the banner; type 4 got nothing
        // from this config.
        assertEquals(img, bm.getBusiness(1).getUrl());
        assertEquals(u + "/b.png", bm.getBusiness(2).getUrl());
        assertNull(bm.getBusiness(4));
        // The expired material was never downloaded.
        assertFalse(server.requests().contains("/old.png"));

        // With the user marked as guided, the launcher activity is expected to show the splash.
        PreferenceUtils.putBoolean(c, "is_user_guided", true);
        Intent launcher = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        UserGuideActivity splash = Robolectric.buildActivity(UserGuideActivity.class, launcher).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        ImageView image = (CustomNetworkImageView) content.getChildAt(0);
        // The first content child is the image view, drawn from the cached red PNG, so pixel (0,0)
        // is red.
        assertEquals(Color.RED, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        // Answering the permission request with empty arrays lets the splash go on; after 1.5 s it
        // finishes and starts HomeActivity.
        splash.onRequestPermissionsResult(0, new String[0], new int[0]);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
