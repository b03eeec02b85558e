package com.leo.platformlib.business.request.engine;

/**
 * A caller's listener held by a native ad (BaseNativeAd.setAdListener); nothing is told through it
 * yet.
 */
public interface AdListener {
}
