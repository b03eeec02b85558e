/*
 * Base for ad engines: each instance takes the platform context when it is constructed, and all
 * subclasses share one cache count, read once from the platform ad config when the class loads.
 */
package com.leo.platformlib.business.request.engine;

import android.content.Context;

import com.leo.platformlib.LeoAdPlatform;

public abstract class AdEngineBase {
    protected Context context;
    protected String placementId;
    protected String slotId;
    protected AdCacheManager.RetryCounter retryCounter;
    protected int requestCount;
    protected static final int cacheCount = LeoAdPlatform.getInstance().adConfig.getCacheCount();
    public AdEngineBase() {
        context = LeoAdPlatform.getContext();
    }

}
