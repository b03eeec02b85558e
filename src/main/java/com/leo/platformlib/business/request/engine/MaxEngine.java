/*
 * Engine for the Max source, keyed by Constants.maxkey. loadAd builds a MaxNativeAd for the slot
 * with placementId, attaches the listener and starts loading. It returns the ad even if loading
 * throws, in which case the exception is only printed. View registration and release do nothing.
 */
package com.leo.platformlib.business.request.engine;

import android.view.View;

import com.leo.platformlib.config.Constants;
import com.leo.platformlib.entity.AdTypeObject;
import com.leo.platformlib.tools.Debug;

public class MaxEngine extends BaseEngine {
    public static String engineTag = "";

    public MaxEngine() {
        super(Constants.maxkey);
        Debug.i("LEOAdEngine [AD_DEBUG]", "LEOAdEngine() called done");
    }

    @Override
    public BaseNativeAd loadAd(String slotId, AdTypeObject adTypeObject, Ad.EngineListener listener) {
        MaxNativeAd ad = new MaxNativeAd(slotId, placementId, adTypeObject);
        ad.setEngineListener(listener);
        try {
            ad.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ad;
    }

    @Override
    public void registerView(View view) {

    }

    @Override
    public void releaseAD(String slotId) {

    }
}
