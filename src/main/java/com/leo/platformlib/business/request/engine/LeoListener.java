/*
 * Callbacks an ad gives its caller: a finished load with its campaigns, a failed load with a code
 * and message, and a click on a campaign at a position.
 */
package com.leo.platformlib.business.request.engine;

import com.leo.platformlib.business.request.Campaign;

import java.util.List;

/**
 * What an Ad tells its caller.
 */
public interface LeoListener {
    void onLeoAdLoadFinished(int code, List<Campaign> campaigns, String msg);

    void onAdLoadFailed(int code, String errMsg);

    void onLeoAdClick(Campaign campaign, String adPos);
}
