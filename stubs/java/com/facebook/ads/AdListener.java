// Stand-in for Facebook's Audience Network SDK (not served): what an ad tells, on the main thread.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
