/*
 * Lazily created singleton that starts the ad platform with a preload list, supplies a hard-coded
 * promotional ad for one country, and clears the cached ads of a placement.
 */
package com.leo.wifi.ad;

import android.content.Context;
import android.text.TextUtils;

import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.engine.AdCacheManager;
import com.leo.wifi.toolbox.debug.DebugLog;
import com.leo.wifi.utils.IntentUtils;
import com.wifi.mmx.R;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static volatile AdManager instance;

    public static AdManager getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if(instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        try {
            // Any exception from the platform is printed and swallowed, so init never throws to
            // its caller.
            LeoAdPlatform.getInstance().start(context, false);
            List<String> preloadAd = new ArrayList<>();
            // Placement names listed here form the platform's preload set.
            preloadAd.add("result-security");
            preloadAd.add("charging");
            LeoAdPlatform.getInstance().setPreloadSet(preloadAd);
            LeoAdPlatform.getInstance().needBroadcastOnClick(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdInfo getPromoAd(Context context, String placementId) {
        String country = IntentUtils.getCountry(context);
        DebugLog.log("NativeAd", "country = " + country);
        // Only a country code of "us" gets the promo; any other value, null included, returns
        // null. buttonText stays null, so NativeAdView shows its default button text.
        if(TextUtils.equals("us", country)) {
            AdInfo adInfo = new AdInfo();
            adInfo.title = "Deal Store";
            adInfo.description = "win the prize at $1!";
            adInfo.iconRes = R.mipmap.ad_hbo_ic;
            adInfo.imageRes = R.mipmap.ad_hbo_bg;
            adInfo.packageName = "com.hotbuyone.us";
            adInfo.url = "https://www.deal-store.example/intro/download.html";
            return adInfo;
        }
        return null;
    }

    public void release(Context context, String placementId) {
        // Clears the platform's cached ads for this placement.
        AdCacheManager.getInstance().clearCache(placementId);
    }
}
