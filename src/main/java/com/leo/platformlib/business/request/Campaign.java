/*
 * Holds one ad's texts, its image and icon urls, and its click target. Every field but the image
 * and icon urls is fixed at construction. The icon url and the image shown can later be moved by
 * reflection to local copies, while the original image url is kept for downloading again.
 */
package com.leo.platformlib.business.request;

/**
 * One ad as the app shows it.
 */
public class Campaign {
    private final String mType;
    private final String mAppName;
    private final String mDescription;
    private final String mAdCall;
    /**
     * Not final, because DownloadNativeAdIconTask sets it by reflection to a local file url.
     */
    private String mIconUrl;
    private final String mImageOrigUrl;
    private final String mClickUrl;
    /**
     * The image to show: the original url until DownloadNativeAdIconTask points it at its copy.
     */
    private String mPreviewUrl;

    public Campaign(String type, String appName, String description, String adCall, String iconUrl,
                    String imageUrl, String clickUrl) {
        mType = type;
        mAppName = appName;
        mDescription = description;
        mAdCall = adCall;
        mIconUrl = iconUrl;
        // Both start as the same url. Only mPreviewUrl is later replaced.
        mImageOrigUrl = mPreviewUrl = imageUrl;
        mClickUrl = clickUrl;
    }

    public String getType() {
        return mType;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getAdCall() {
        return mAdCall;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    /**
     * Returns the preview copy, which may be a file: url, rather than the original image url.
     */
    public String getImageUrl() {
        return mPreviewUrl;
    }

    public String getImageOrigUrl() {
        return mImageOrigUrl;
    }

    /**
     * Null for Facebook campaigns, whose clicks the SDK handles.
     */
    public String getClickUrl() {
        return mClickUrl;
    }
}
