/*
 * Checks the ad setup done at application start and NativeAdView binding, click handling and
 * fallback, using AdTestBase's served files and paused executor.
 */
package com.leo.wifi.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.leo.platformlib.AdTestBase;
import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.engine.AdCacheManager;
import com.wifi.mmx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest extends AdTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private String text(NativeAdView ad, int id) {
        return ((TextView) ad.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void appStartStartsThePlatformAndReleaseDropsTheSlotsCache() {
        LeoAdPlatform platform = LeoAdPlatform.getInstance();
        // Application start has already configured the platform; slot 751 has three engine
        // configs.
        assertTrue(LeoAdPlatform.isPreloadEnabled("result-security") && LeoAdPlatform.isPreloadEnabled("charging"));
        assertFalse(platform.broadcastEnabled);
        assertEquals(3, platform.configLoader.getConfigs("751").size());
        AdCacheManager.getInstance().setCache("751", new LinkedList<>());
        AdManager.getInstance().release(app, "751");
        // release removes the slot's entry from the cache map rather than just emptying it.
        assertNull(AdCacheManager.getInstance().getCacheMap().get("751"));
    }

    @Test
    public void nativeAdViewBindsTheFirstCampaignAndItsClickOpensThePage() throws Exception {
        serveAd("native/751", true, "Max", "");
        NativeAdView ad = new NativeAdView(app, "751", R.layout.ad_native_layout);
        ad.loadAd();
        settle();
        assertEquals("Max", text(ad, R.id.ad_title));
        // The empty call_to_action served for this ad is shown as Install.
        assertEquals("Install", text(ad, R.id.ad_install_button));
        ad.show();
        ad.getView().performClick();
        // Clicking opens the ad's click_url through an activity start with that URL as data.
        assertEquals("http://x.example/Max", shadowOf(app).getNextStartedActivity().getDataString());
        settle();
        // The impression from show and the click are only checked once settle has run the queued
        // work.
        assertTrue(server.requests().contains("/report/imp") && server.requests().contains("/report/click"));
    }

    @Test
    public void withNoCampaignsTheUsFallbackShowsAndOpensItsPage() {
        // Before a SIM country is set, no promo ad is offered for the slot.
        assertNull(AdManager.getInstance().getPromoAd(app, "751"));
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        NativeAdView ad = new NativeAdView(app, "751", R.layout.ad_native_layout);
        ad.loadAd();
        settle();
        // With nothing served the load yields no view, so the fallback decides what is shown.
        assertNull(ad.getView());
        ad.setFallbackAd(AdManager.getInstance().getPromoAd(app, "751"));
        ad.show();
        assertEquals("Deal Store", text(ad, R.id.ad_title));
        // The fallback's click opens its own download page.
        ad.getView().performClick();
        assertEquals("https://www.deal-store.example/intro/download.html",
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
