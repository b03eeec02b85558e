/*
 * Wraps one Facebook SDK NativeAd for a slot. On load it turns the SDK's fields into a single
 * Campaign and relays load, error and click to the engine listener. LeoAdPlatform.start must run
 * first, because the SDK ad is built with the platform's context. The listener should be set
 * before loadAd, since the SDK calls back through it.
 */
package com.leo.platformlib.business.request.engine;

import android.view.View;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.config.Constants;
import com.leo.platformlib.tools.Debug;
import com.leo.platformlib.tools.ThreadUtils;

import java.util.Collections;
import java.util.List;

/**
 * A native ad of the Facebook network, through its SDK; the preload and FacebookEngine both load
 * these.
 */
public class FBPreloadNativeAd extends BaseNativeAd {
    /**
     * Created once per instance. Destroying it through abort or release ends this object's use.
     */
    private final NativeAd nativeAd;

    public FBPreloadNativeAd(String slotId, String placementId) {
        mSlot = slotId;
        engineKey = Constants.facebookKey;
        nativeAd = new NativeAd(LeoAdPlatform.getContext(), placementId);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Always exactly one campaign. The click url is null because clicks go through the
                // view registered with the SDK.
                campaignList = Collections.singletonList(new Campaign(Constants.facebookKey, nativeAd.getAdTitle(),
                        nativeAd.getAdBody(), nativeAd.getAdCallToAction(), nativeAd.getAdIcon().getUrl(),
                        nativeAd.getAdCoverImage().getUrl(), null));
                if (mEngineListener != null) {
                    mEngineListener.onLoadFinished();
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError error) {
                Debug.d(Constants.LOG_TAG, "facebook " + mSlot + " failed: " + error.getErrorMessage());
                if (mEngineListener != null) {
                    // Only the engine key is passed on; the SDK's message goes only to the debug
                    // log.
                    mEngineListener.onEngineFailed(engineKey);
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                if (mEngineListener != null) {
                    // Passes the single loaded campaign with the slot as the position.
                    mEngineListener.onAdClicked(campaignList.get(0), mSlot);
                }
            }
        });
    }

    /**
     * The SDK is asked in the background; it answers on the main thread.
     */
    @Override
    public void loadAd() {
        // Only the request starts on a pool thread. The listener methods above receive the result.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                nativeAd.loadAd();
            }
        });
    }

    @Override
    public List<Campaign> getData() {
        return campaignList;
    }

    @Override
    protected boolean readyToShow() {
        // Readiness is the SDK's own loaded flag, not whether campaignList is set.
        return isNativeOkey();
    }

    public boolean isNativeOkey() {
        return nativeAd.isAdLoaded();
    }

    @Override
    public void registerView(View view, Campaign campaign) {
        // The SDK takes over clicks and impressions for this view. The campaign argument is not
        // used, since there is only one.
        nativeAd.registerViewForInteraction(view);
    }

    @Override
    public void release() {
        // Releasing destroys the SDK ad. The engine listener stays set.
        abort();
    }

    @Override
    public void setEngineListener(Ad.EngineListener listener) {
        mEngineListener = listener;
    }

    @Override
    public void abort() {
        nativeAd.destroy();
    }
}
