/*
 * Engine for the Facebook network: each loadAd call builds a fresh FBPreloadNativeAd, starts it
 * and hands it back right away, before any result arrives.
 */
package com.leo.platformlib.business.request.engine;

import com.leo.platformlib.config.Constants;
import com.leo.platformlib.entity.AdTypeObject;

public class FacebookEngine extends BaseEngine {
    public FacebookEngine() {
        super(Constants.facebookKey);
    }

    @Override
    public BaseNativeAd loadAd(String slotId, AdTypeObject adTypeObject, Ad.EngineListener listener) {
        // placementId is the field inherited from BaseEngine, not a parameter of this call.
        FBPreloadNativeAd ad = new FBPreloadNativeAd(slotId, placementId);
        // Set before loading so that no SDK answer arrives with no listener.
        ad.setEngineListener(listener);
        ad.loadAd();
        return ad;
    }
}
