// Stand-in for Facebook's Audience Network SDK (not served): an ad it loads.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
