package com.leo.wifi.utils;

import android.content.Context;

import com.leo.wifi.WMApplication;
import com.wifi.mmx.R;

/**
 * Pages outside the app: the store page to rate the app (in the market app when present, else on
 * the web) and the app's Facebook page.
 */
public class ExternalLinkUtils {

    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    public static void openRatingPage() {
        Context context = WMApplication.getInstance();
        if (IntentUtils.isMarketAvailable(context)) {
            IntentUtils.openMarket(context, context.getPackageName());
        } else {
            IntentUtils.openUrl(context, STORE_WEB_URL + context.getPackageName());
        }
    }

    public static void openRating() {
        openRatingPage();
    }

    public static void openFacebook() {
        Context context = WMApplication.getInstance();
        IntentUtils.openUrl(context, context.getString(R.string.facebook_url));
    }
}
