/*
 * Loads one "max" network request. It posts request parameters to the ad server on a pool thread,
 * parses the answer into campaigns, then returns to the main thread to tell the engine listener
 * about fill or failure. Each step sends a report under the same request id: req before the
 * network call, fill on a non-empty answer, imp when a view is registered, and click on a tap.
 * release or abort flag the ad so that a late answer and later clicks are ignored.
 */
package com.leo.platformlib.business.request.engine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.leo.platformlib.LeoAdPlatform;
import com.leo.platformlib.business.request.Campaign;
import com.leo.platformlib.business.request.report.Report.ReportAction;
import com.leo.platformlib.business.request.report.Report.ReportEntry;
import com.leo.platformlib.config.Constants;
import com.leo.platformlib.entity.AdTypeObject;
import com.leo.platformlib.http.HttpUtils;
import com.leo.platformlib.tools.Debug;
import com.leo.platformlib.tools.RequestParams;
import com.leo.platformlib.tools.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad of the "max" network: asks the ad server for the placement's campaigns
 * (/TYPE/PLACEMENT) and reports req, fill, imp and click back to it.
 */
public class MaxNativeAd extends BaseNativeAd {
    private final String placementId;
    private final AdTypeObject adType;
    /**
     * The campaign passed to registerView; null until then.
     */
    private Campaign mShown;
    /**
     * Set by abort. Every readyToShow check fails afterwards.
     */
    private boolean released;

    public MaxNativeAd(String slotId, String placementId, AdTypeObject adType) {
        mSlot = slotId;
        engineKey = Constants.maxkey;
        this.placementId = placementId;
        this.adType = adType;
    }

    @Override
    public void loadAd() {
        // Builds fresh parameters each time, with a new random id.
        final JSONObject params = RequestParams.buildParams(LeoAdPlatform.getContext());
        // The id sent in the request body is reused in every report, so the server can match req,
        // fill, imp and click.
        mReqId = params.optString("id");
        // Reported before the network call, so a request that later fails still counts as a req.
        report(ReportAction.req);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // For example, type "native" and placement "p1" post to the server url +
                // "/native/p1". A timeout of 0 takes HttpUtils' default of 15 s.
                HttpUtils.request("POST", Constants.getAdServerUrl() + "/" + adType.type + "/" + placementId, 0,
                        "application/json", params.toString().getBytes(), new HttpUtils.HttpCallback() {
                            @Override
                            public void onSuccess(byte[] data) {
                                onLoaded(parse(data));
                            }

                            @Override
                            public void onError(String error) {
                                Debug.d(Constants.LOG_TAG, "max " + placementId + " failed: " + error);
                                // A network failure or a non-200 answer becomes null, which
                                // onLoaded treats as no fill.
                                onLoaded(null);
                            }
                        });
            }
        });
    }

    /**
     * Missing fields become empty strings. An unreadable answer keeps the campaigns parsed before
     * the error, so the list may be partial or empty, but never null.
     */
    private List<Campaign> parse(byte[] data) {
        List<Campaign> list = new ArrayList<>();
        try {
            JSONArray ads = new JSONObject(new String(data, "UTF-8")).getJSONArray("campaigns");
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                list.add(new Campaign(ad.optString("type"), ad.optString("title"), ad.optString("description"),
                        ad.optString("call_to_action"), ad.optString("icon"), ad.optString("image"),
                        ad.optString("click_url")));
            }
        } catch (Exception e) {
            Debug.e(Constants.LOG_TAG, "max " + placementId + " answer unreadable: " + e);
        }
        return list;
    }

    /**
     * Back on the main thread a fill is kept and reported, anything else fails this engine.
     */
    private void onLoaded(final List<Campaign> campaigns) {
        // The HTTP callback runs on the pool thread, so the list and listener calls are moved to
        // the main thread.
        ThreadUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                campaignList = campaigns;
                // Also checks released, so an ad aborted while its request was in flight fails
                // even when the server filled it.
                if (readyToShow()) {
                    report(ReportAction.fill);
                    if (mEngineListener != null) {
                        mEngineListener.onLoadFinished();
                    }
                } else if (mEngineListener != null) {
                    mEngineListener.onEngineFailed(engineKey);
                }
            }
        });
    }

    /**
     * Nothing is sent when createReport rejects an empty engine key or slot.
     */
    private void report(ReportAction action) {
        ReportEntry entry = mHelper.createReport(engineKey, mReqId, action, mSlot);
        if (entry != null) {
            mHelper.sendReport(entry);
        }
    }

    @Override
    public List<Campaign> getData() {
        return campaignList;
    }

    @Override
    protected boolean readyToShow() {
        return !released && campaignList != null && !campaignList.isEmpty();
    }

    @Override
    public void registerView(View view, Campaign campaign) {
        // Remembers which campaign the view shows, so a click reports and opens that one.
        mShown = campaign;
        report(ReportAction.imp);
        // Replaces any click listener the view already had.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beClicked();
            }
        });
    }

    /**
     * Reports the click, opens the campaign's page and tells the listener.
     */
    public void beClicked() {
        // Clicks before a fill or after release are dropped without a report.
        if (!readyToShow()) {
            return;
        }
        // Without registerView, the first campaign stands in for the click.
        Campaign campaign = mShown != null ? mShown : campaignList.get(0);
        report(ReportAction.click);
        // An empty click url opens nothing, but the click is still reported and the listener still
        // told.
        if (!TextUtils.isEmpty(campaign.getClickUrl())) {
            try {
                // NEW_TASK is needed because the activity starts from the application context, not
                // from an activity.
                LeoAdPlatform.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(campaign.getClickUrl())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                Debug.e(Constants.LOG_TAG, "no page for " + campaign.getClickUrl());
            }
        }
        if (mEngineListener != null) {
            mEngineListener.onAdClicked(campaign, mSlot);
        }
    }

    @Override
    public void release() {
        // Dropping the listener means a request still in flight finishes without telling anyone.
        abort();
        mEngineListener = null;
    }

    @Override
    public void setEngineListener(Ad.EngineListener listener) {
        mEngineListener = listener;
    }

    @Override
    public void abort() {
        // Does not stop the HTTP request. Its answer is later read as no fill.
        released = true;
    }
}
