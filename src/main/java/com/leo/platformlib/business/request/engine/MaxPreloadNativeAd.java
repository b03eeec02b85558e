package com.leo.platformlib.business.request.engine;

import com.leo.platformlib.entity.AdTypeObject;

/**
 * A "max" ad kept in the preload cache.
 */
public class MaxPreloadNativeAd extends MaxNativeAd {
    public MaxPreloadNativeAd(String slotId, String placementId, AdTypeObject adType) {
        super(slotId, placementId, adType);
    }

    public boolean isNativeOkey() {
        return readyToShow();
    }
}
