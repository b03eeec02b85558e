package com.leo.platformlib.business.request.engine;

import com.leo.platformlib.business.request.Campaign;

import java.util.LinkedList;

/**
 * Loads one batch of cacheCount Facebook ads for a preload slot: a batch with any fill goes to
 * the cache, an empty one to the slot's next source.
 */
public class FacebookPreloadTask extends AdEngineBase {
    private AdCacheManager manager;
    private int itemIndex;
    private final LinkedList<BaseNativeAd> filled = new LinkedList<>();

    public void init(String slotId, String placementId, AdCacheManager manager, int itemIndex,
                     AdCacheManager.RetryCounter retryCounter) {
        this.slotId = slotId;
        this.placementId = placementId;
        this.manager = manager;
        this.itemIndex = itemIndex;
        this.retryCounter = retryCounter;
    }

    public void load() {
        requestCount = cacheCount;
        for (int i = 0; i < cacheCount; i++) {
            final FBPreloadNativeAd ad = new FBPreloadNativeAd(slotId, placementId);
            ad.setEngineListener(new Ad.EngineListener() {
                @Override
                public void onEngineFailed(String engineKey) {
                    onDone(null);
                }

                @Override
                public void onLoadFinished() {
                    onDone(ad);
                }

                @Override
                public void onAdClicked(Campaign campaign, String adPos) {
                }
            });
            ad.loadAd();
        }
    }

    /**
     * Runs on the main thread, once per ad of the batch.
     */
    private void onDone(BaseNativeAd ad) {
        if (ad != null) {
            filled.add(ad);
        }
        if (--requestCount > 0) {
            return;
        }
        if (filled.isEmpty()) {
            manager.preloadNextSource(slotId, placementId, itemIndex, retryCounter);
        } else {
            manager.setCache(slotId, filled);
        }
    }
}
