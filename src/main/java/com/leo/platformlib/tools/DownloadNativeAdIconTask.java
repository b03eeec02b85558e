/*
 * Downloads the image and icon of each campaign in a batch into a per-slot cache folder, one file
 * per url. It rewrites the campaigns' private url fields through reflection to point at those
 * files. prepare must create the folder before start runs, and start blocks on each download in
 * turn.
 */
package com.leo.platformlib.tools;

import android.net.Uri;
import android.text.TextUtils;

import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.engine.BaseNativeAd;
import com.leo.platformlib.http.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;

/**
 * Downloads the image and icon of a cached batch's campaigns into the slot's folder and points
 * the campaigns at the copies; a failed download keeps the original url.
 */
public class DownloadNativeAdIconTask {
    private final String slotId;
    private final LinkedList<BaseNativeAd> ads;

    public DownloadNativeAdIconTask(String slotId, LinkedList<BaseNativeAd> ads) {
        this.slotId = slotId;
        this.ads = ads;
    }

    /**
     * Resolves to the app's cache dir plus "leo_ad/" plus the slot id.
     */
    private static File dir(String slotId) {
        return new File(LeoAdPlatform.getContext().getCacheDir(), "leo_ad/" + slotId);
    }

    /**
     * Required before start: FileOutputStream does not create missing folders, so without it every
     * save fails and the original urls stay.
     */
    public static void prepare(String slotId) {
        dir(slotId).mkdirs();
    }

    /**
     * True when the first campaign's image is a downloaded copy that is still there.
     */
    public static boolean isDownloaded(BaseNativeAd ad) {
        // The ad must hold at least one campaign.
        String url = ad.getData().get(0).getImageUrl();
        // Checks that the file still exists, because the system may clear the cache dir.
        return url != null && url.startsWith("file:") && new File(Uri.parse(url).getPath()).exists();
    }

    /**
     * Each download runs synchronously on the calling thread, which on Android must not be the
     * main thread.
     */
    public void start() {
        for (BaseNativeAd ad : ads) {
            // Ads that never loaded are skipped.
            if (ad.getData() == null) {
                continue;
            }
            for (Campaign campaign : ad.getData()) {
                // Always downloads from the original url, so a second run fetches again instead of
                // reading the file: url.
                ReflectUtils.setField(campaign, "mPreviewUrl", download(campaign.getImageOrigUrl()));
                ReflectUtils.setField(campaign, "mIconUrl", download(campaign.getIconUrl()));
            }
        }
    }

    private String download(String url) {
        // Null or empty urls pass through unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The file is named after the url's hash in hex. A negative hash gives eight digits, for
        // example -1 becomes "ffffffff".
        final File file = new File(dir(slotId), Integer.toHexString(url.hashCode()));
        final String[] result = {url};
        HttpUtils.request("GET", url, 0, null, null, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(byte[] data) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                    // Switches to the file url only after the write completes.
                    result[0] = Uri.fromFile(file).toString();
                } catch (Exception e) {
                    Debug.e("AD_LOG_PL", "save " + file + " failed: " + e);
                }
            }

            @Override
            public void onError(String error) {
                Debug.d("AD_LOG_PL", "download " + url + " failed: " + error);
            }
        });
        return result[0];
    }
}
