/*
 * Holds the config server's JSON answer as plain fields that Gson fills by name. ConfigRequest
 * creates these objects, and toString writes one back out as JSON.
 */
package com.leo.wifi.network.protocol.data;

import com.google.gson.Gson;

import java.util.List;

/**
 * The config server's answer, mapped from its JSON by field name.
 */
public class ConfigResult {
    /**
     * Null when the answer has no data object. Gson leaves keys that are absent at their defaults,
     * so missing numbers read 0 and missing lists read null.
     */
    public Data data;

    public static class Data {
        public int showFreeWifiCount;
        public int gatherWifiCountOnce;
        public int singleTipLowThreshold;
        public int singleTipReduceThreshold;
        public int singleRefreshThreshold;
        public long singleTipReduceThresholdInterval;
        public Materials materials;
    }

    public static class Materials {
        /**
         * The list fields keep the JSON key names, underscores included, because Gson matches
         * fields by name.
         */
        public List<BusinessConfig> pull_to_refresh_loading;
        public List<BusinessConfig> connected_banner_bg;
        public List<BusinessConfig> splash_bg;
        public List<BusinessConfig> pull_to_refresh_finish;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
