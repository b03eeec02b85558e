/*
 * Exercises Ad loading against served files: engine order and the no-ad code, timeouts, preloading
 * into AdCacheManager, dropping of unusable cached ads, locking around the cache, and banner and
 * interstitial views. Each test starts from an empty cache and a paused background executor, so
 * results arrive only after settle or looper idling.
 */
package com.leo.platformlib.business.request.engine;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.leo.platformlib.AdTestBase;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.entity.EngineConfig;
import com.leo.platformlib.entity.NativeAdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AdTest extends AdTestBase {
    /**
     * Records the last result of each listener callback so tests can assert on them after
     * settling.
     */
    static class Rec implements LeoListener {
        List<Campaign> ads;
        int failed;
        Campaign clicked;

        public void onLeoAdLoadFinished(int code, List<Campaign> list, String s) {
            ads = list;
        }

        public void onAdLoadFailed(int code, String msg) {
            failed = code;
        }

        public void onLeoAdClick(Campaign c, String pos) {
            clicked = c;
        }
    }

    /**
     * Starts a load for the slot with a fresh recorder; nothing has arrived until the test
     * settles.
     */
    private Rec load(String slot) {
        Rec rec = new Rec();
        new Ad(slot).load(new NativeAdType(), rec);
        return rec;
    }

    @Test
    public void loadGoesDownTheSlotsEnginesThenSaysNoAd() throws Exception {
        Rec rec = load("751");
        settle();
        // max, then facebook; admob is skipped
        assertEquals(Arrays.asList("/report/req", "/native/751", "/fb/fb-751"), server.requests());
        // No engine had a file to serve, so the load ends in failure with code -9999.
        assertEquals(-9999, rec.failed);
        // Once the fb path has a body, the same slot's next load is answered by that engine.
        serveAd("fb/fb-751", false, "Fb", "Go");
        rec = load("751");
        settle();
        assertEquals("Fb", rec.ads.get(0).getAppName());
    }

    @Test
    public void aTimeoutMovesOnAndTheLateAnswerIsDropped() throws Exception {
        serveAd("native/751", true, "Max", "Go");
        serveAd("fb/fb-751", false, "Fb", "Go");
        Rec rec = load("751");
        // Advancing the main clock 5 s before any background task runs lets the max engine's wait
        // expire first; when settle then runs both requests, the fb ad is the one delivered and
        // the max answer is ignored.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        settle();
        assertEquals("Fb", rec.ads.get(0).getAppName());
    }

    @Test
    public void preloadCachesABatchAndACachedAdIsAnsweredAtOnce() throws Exception {
        serveAd("fb/fb-result-security", false, "Fb", "Go");
        serve("i.png", "png");
        load("result-security");
        settle();
        LinkedList<BaseNativeAd> cache = AdCacheManager.getInstance().getCacheMap().get("result-security");
        // The preload leaves two entries in the slot's cache; the second one's image and icon were
        // fetched from the served i.png, so their URLs now start with file:.
        assertEquals(2, cache.size());
        assertTrue(cache.get(1).getData().get(0).getImageUrl().startsWith("file:"));
        assertTrue(cache.get(1).getData().get(0).getIconUrl().startsWith("file:"));
        // Clearing the log separates the requests caused by taking from the cache.
        server.requests().clear();
        Ad ad = new Ad("result-security");
        Rec rec = new Rec();
        ad.load(new NativeAdType(), rec);
        // Asserted without settling: a cached ad is answered synchronously.
        assertEquals("Fb", rec.ads.get(0).getAppName());
        View view = new View(RuntimeEnvironment.getApplication());
        ad.registView(view, rec.ads.get(0));
        view.performClick();
        // Clicking the registered view reports the same campaign object to the listener.
        assertSame(rec.ads.get(0), rec.clicked);
        // Taking the ad removed it from the cache.
        assertEquals(1, cache.size());
        settle();
        // After settling, the take has led to request and fill reports and a new fb request for
        // the slot.
        assertTrue(server.requests().containsAll(Arrays.asList("/report/req", "/report/fill", "/fb/fb-result-security")));
    }

    @Test
    public void aFailedPreloadFallsBackWithinTheRetryCount() throws Exception {
        AdCacheManager cm = AdCacheManager.getInstance();
        // Three fb engines with nothing served; the empty take returns null and starts a preload.
        cm.updateSourceList("charging", Arrays.asList(new EngineConfig("facebook", "a", 0),
                new EngineConfig("facebook", "b", 0), new EngineConfig("facebook", "c", 0)));
        assertNull(cm.takeCachedAd("charging"));
        settle();
        // Each failing engine is asked twice and the preload stops after two engines, so c is
        // never requested.
        assertEquals(Arrays.asList("/fb/a", "/fb/a", "/fb/b", "/fb/b"), server.requests());
    }

    @Test
    public void takeDropsEmptyUnreadyOverShownAndExpiredAds() throws Exception {
        serveAd("native/753", true, "Max", "Go");
        MaxNativeAd shown = new MaxNativeAd("charging", "753", new NativeAdType());
        MaxNativeAd old = new MaxNativeAd("charging", "753", new NativeAdType());
        shown.loadAd();
        old.loadAd();
        settle();
        // Reaching MAX_SHOW_COUNT shows marks this ad as shown too often.
        for (int i = 0; i < BaseNativeAd.MAX_SHOW_COUNT; i++) shown.adShowCountIncre();
        AdCacheManager cm = AdCacheManager.getInstance();
        // The list holds an over-shown ad, a MaxNativeAd that was never loaded and an
        // FBPreloadNativeAd with no data; the take discards all three and returns null.
        cm.setCache("charging", new LinkedList<>(Arrays.asList(shown,
                new MaxNativeAd("charging", "753", new NativeAdType()), new FBPreloadNativeAd("charging", "x"))));
        assertNull(cm.takeCachedAd("charging"));
        assertTrue(cm.getCacheMap().get("charging").isEmpty());
        cm.setCache("charging", new LinkedList<>(Arrays.asList(old)));
        java.lang.reflect.Field birth = BaseNativeAd.class.getDeclaredField("birth");
        birth.setAccessible(true);
        // Backdating birth by 601000 ms, just over ten minutes, makes the otherwise usable ad
        // count as expired.
        birth.set(old, System.currentTimeMillis() - 601000);
        assertNull(cm.takeCachedAd("charging"));
    }

    @Test
    public void takingACachedAdWaitsWhileTheCacheIsBeingSet() throws Exception {
        AdCacheManager cm = AdCacheManager.getInstance();
        cm.setCache("charging", new LinkedList<>(Arrays.asList(new FBPreloadNativeAd("charging", "x"))));
        Thread taker = new Thread(() -> cm.takeCachedAd("charging"));
        // While the test holds the manager's monitor the taker blocks, so after 300 ms of waiting
        // the cached list is still untouched.
        synchronized (cm) { // the lock setCache holds
            taker.start();
            taker.join(300);
            assertEquals(1, cm.getCacheMap().get("charging").size());
        }
        // Leaving the synchronized block lets the taker finish and empty the list.
        taker.join();
        assertTrue(cm.getCacheMap().get("charging").isEmpty());
    }

    @Test
    public void bannerAndInterstitialShowTheirImage() throws Exception {
        serve("i.png", "png");
        Activity activity = Robolectric.setupActivity(Activity.class);
        RelativeLayout outer = new RelativeLayout(activity), parent = new RelativeLayout(activity);
        outer.addView(parent);
        activity.setContentView(outer);
        AdBannerView banner = new AdBannerView(activity, server.url() + "/i.png", 320, 50);
        // The banner sits inside parent; after loading, parent's height is set to the banner's 50.
        parent.addView(banner);
        AdBannerView removed = new AdBannerView(activity, server.url() + "/i.png", 320, 50);
        outer.addView(removed);
        // A banner removed from the layout before loading still finishes loading.
        outer.removeView(removed);
        AdInterstitialView inter = new AdInterstitialView(activity, server.url() + "/i.png", 300, 250, 3, null);
        settle();
        assertTrue(banner.isloaded());
        assertTrue(removed.isloaded());
        assertEquals(50, parent.getLayoutParams().height);
        inter.show();
        View close = inter.findViewById(com.leo.platformlib.R.id.close);
        // The first click comes too early and leaves the interstitial shown; after 3 s on the main
        // clock the next click closes it.
        close.performClick();
        assertTrue(inter.isShown());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        close.performClick();
        assertFalse(inter.isShown());
    }
}
