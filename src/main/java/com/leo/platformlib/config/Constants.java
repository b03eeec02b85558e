package com.leo.platformlib.config;

public class Constants {

    public static final String LOG_TAG = "AD_LOG_PL";


    /**
     * Compared by value with engine keys and used as switch labels, so these must stay
     * compile-time constants.
     */
    public static final String maxkey = "max";
    public static final String admobkey = "admob";
    public static final String facebookKey = "facebook";
    public static int maxRetries =  2;

    /**
     * Base URL of the "max" ad server (ads and reports); the system property leo.ad.server.url
     * points it elsewhere.
     */
    public static String getAdServerUrl() {
        return System.getProperty("leo.ad.server.url", "http://ad.service.example");
    }
}
