// Stand-in for Facebook's Audience Network SDK (not served): a native ad that loads as JSON
// {title, body, call_to_action, icon, image} from the server named by the system property
// leo.fb.server.url, at /PLACEMENT_ID; with no such server every load fails.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class NativeAd implements Ad {
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private volatile JSONObject ad;
    private volatile boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the server on the calling thread; the listener hears on the main thread.
     */
    @Override
    public void loadAd() {
        String error = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("leo.fb.server.url") + "/" + placementId).openConnection();
            try (InputStream in = conn.getInputStream()) {
                ad = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            error = "No fill: " + e;
        }
        final AdError adError = error == null ? null : new AdError(error);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || destroyed) {
                    return;
                }
                if (adError == null) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, adError);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return ad != null && !destroyed;
    }

    public String getAdTitle() {
        return ad.optString("title");
    }

    public String getAdBody() {
        return ad.optString("body");
    }

    public String getAdCallToAction() {
        return ad.optString("call_to_action");
    }

    public Image getAdIcon() {
        return new Image(ad.optString("icon"));
    }

    public Image getAdCoverImage() {
        return new Image(ad.optString("image"));
    }

    /**
     * A click on the view is the ad's click.
     */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !destroyed) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
