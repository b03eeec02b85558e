/*
 * Shows one native ad in a view group, taken from the ad platform when a load succeeds or from a
 * local AdInfo fallback. loadAd starts a platform request whose callback binds the first returned
 * campaign into the title, details, button, image and icon views, unless show has already run.
 * show marks the view as stopped and reports an impression if campaigns are bound, or else binds
 * the fallback. getView returns the container only once there is something to show, and destroy
 * releases the current platform ad.
 */
package com.leo.wifi.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.engine.Ad;
import com.leo.platformlib.business.request.engine.LeoListener;
import com.leo.platformlib.entity.NativeAdType;
import com.leo.wifi.toolbox.debug.DebugLog;
import com.leo.wifi.toolbox.ubc.StatsReporter;
import com.leo.wifi.ui.widget.RoundedImageView;
import com.leo.wifi.utils.DimenUtils;
import com.leo.wifi.utils.IntentUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wifi.mmx.R;

import java.util.List;

public class NativeAdView {
    private ViewGroup container;
    private String placementId;
    /**
     * Set by show and cleared by loadAd; while true, a campaign list that arrives later is not
     * bound, so it cannot replace what is already displayed.
     */
    private boolean stopped;
    private RoundedImageView iconView;
    private ImageView adImage;
    private TextView detailsView;
    private TextView titleView;
    private TextView installButton;
    /**
     * Assigned by bindCampaigns even when the list is null or empty.
     */
    private List<Campaign> campaigns;
    private AdInfo fallbackAd;
    private Ad ad;

    public NativeAdView(Context context, String placementId, int resId) {
        // Inflates without a parent, then sizes the ad image to 0.522 of the screen width, e.g. a
        // 1080 px wide screen gives 563 px.
        View convertView = LayoutInflater.from(context).inflate(resId, null);
        ImageView adImage = (ImageView) convertView.findViewById(R.id.ad_image);
        ViewGroup.LayoutParams params = adImage.getLayoutParams();
        params.height = (int) (0.522 * DimenUtils.getScreenWidth(context));
        adImage.setLayoutParams(params);
        init(placementId, (ViewGroup) convertView);
    }

    /**
     * Reuses an existing container; a null container leaves every view field null, and both bind
     * methods then return early.
     */
    public NativeAdView(String placementId, ViewGroup container) {
        init(placementId, container);
    }

    /**
     * Resets all ad state, then looks up the child views by fixed ids; the layout must contain all
     * five, since the bind methods use them without null checks.
     */
    private View init(String placementId, ViewGroup container) {
        DebugLog.log("NativeAd", "createAdView");
        campaigns = null;
        fallbackAd = null;
        this.placementId = placementId;
        stopped = false;
        this.container = container;
        if (this.container != null) {
            adImage = (ImageView) this.container.findViewById(R.id.ad_image);
            titleView = (TextView) this.container.findViewById(R.id.ad_title);
            detailsView = (TextView) this.container.findViewById(R.id.ad_details);
            installButton = (TextView) this.container.findViewById(R.id.ad_install_button);
            iconView = (RoundedImageView) this.container.findViewById(R.id.ad_icon);
        }
        return this.container;
    }

    public View getView() {
        // Null until campaigns or a fallback exist; the container is returned even if the fallback
        // has not been bound yet.
        return hasContent() ? this.container : null;
    }

    public void show() {
        // Set first, so any load callback after this point skips binding.
        stopped = true;
        // Campaigns take priority; the fallback is bound only at show time and only when no
        // non-empty campaign list has arrived.
        if (hasCampaigns()) {
            StatsReporter.onAdShow(placementId);
        } else if (hasFallbackAd()) {
            bindFallbackAd();
        }
    }

    public boolean hasContent() {
        return hasCampaigns() || hasFallbackAd();
    }

    public void setFallbackAd(AdInfo adInfo) {
        this.fallbackAd = adInfo;
    }

    public void destroy() {
        DebugLog.log("NativeAd", "destory");
        if (ad != null) {
            ad.destory();
        }
    }

    public void loadAd() {
        // The previous Ad object is destroyed before the field is overwritten.
        if (ad != null) {
            ad.destory();
        }
        stopped = false;
        ad = new Ad(placementId);
        DebugLog.log("NativeAd", "loadAd placementId = " + placementId);
        ad.load(new NativeAdType(), new LeoListener() {
            @Override
            public void onLeoAdLoadFinished(int code, List<Campaign> list, String msg) {
                DebugLog.log("NativeAd", "adLoad success, code = " + code);
                // Binds only if show has not run since this load began; the success stat is
                // reported either way.
                if (!stopped) {
                    bindCampaigns(list);
                }
                StatsReporter.onAdLoadSuccess(placementId);
            }

            @Override
            public void onAdLoadFailed(int code, String errMsg) {
                DebugLog.log("NativeAd", "errCode :" + code + " , error msg : " + errMsg);
                StatsReporter.onAdLoadFail(placementId);
            }

            @Override
            public void onLeoAdClick(Campaign campaign, String adPos) {
                DebugLog.log("NativeAd", "onLeoAdClick adPos = " + adPos);
                // Counts a click only when its position matches this view's placement.
                if (TextUtils.equals(placementId, adPos)) {
                    StatsReporter.onAdClick(adPos);
                }
            }
        });
        StatsReporter.onAdLoadStart(placementId);
    }

    private boolean hasCampaigns() {
        return campaigns != null && campaigns.size() > 0;
    }

    private boolean hasFallbackAd() {
        return fallbackAd != null;
    }

    private void bindCampaigns(List<Campaign> campaigns) {
        this.campaigns = campaigns;
        // The list is stored before the checks, so hasCampaigns reflects it even when there is no
        // container to bind into.
        if (container == null || campaigns == null || campaigns.size() <= 0) return;
        DebugLog.log("NativeAd", "type =  " + campaigns.get(0).getType() + ",image=" + campaigns.get(0).getImageUrl());
        titleView.setText(campaigns.get(0).getAppName());
        detailsView.setText(campaigns.get(0).getDescription());
        String defaultBtnText = container.getResources().getString(R.string.ad_default_button_text);
        // Uses the default button text when the campaign gives no call to action.
        installButton.setText(TextUtils.isEmpty(campaigns.get(0).getAdCall())
                ? defaultBtnText : campaigns.get(0).getAdCall());
        loadImage(R.mipmap.ad_result_bg_default, campaigns.get(0).getImageUrl(), adImage);
        loadImage(R.mipmap.ad_result_ic_default, campaigns.get(0).getIconUrl(), iconView);
        // Only the first campaign is shown and registered with the platform against the container.
        ad.registView(container, campaigns.get(0));
    }

    private void loadImage(int defaultRes, String url, ImageView imageView) {
        // The same default resource covers loading, an empty URL and failure; images are cached
        // neither in memory nor on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(false)
                .cacheOnDisk(false).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    private void bindFallbackAd() {
        if (container == null || fallbackAd == null) return;
        StatsReporter.onFallbackAdShow(placementId);
        titleView.setText(fallbackAd.title);
        detailsView.setText(fallbackAd.description);
        String defaultBtnText = container.getResources().getString(R.string.ad_default_button_text);
        installButton.setText(TextUtils.isEmpty(fallbackAd.buttonText) ? defaultBtnText : fallbackAd.buttonText);
        adImage.setImageResource(fallbackAd.imageRes);
        iconView.setImageResource(fallbackAd.iconRes);
        // A click opens the market page for the package when a market is available, otherwise the
        // ad's URL, and then reports the click.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IntentUtils.isMarketAvailable(v.getContext())) {
                    IntentUtils.openMarket(v.getContext(), fallbackAd.packageName);
                } else {
                    IntentUtils.openUrl(v.getContext(), fallbackAd.url);
                }
                StatsReporter.onFallbackAdClick(placementId);
            }
        });
    }
}
