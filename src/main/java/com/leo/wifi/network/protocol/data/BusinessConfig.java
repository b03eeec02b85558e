package com.leo.wifi.network.protocol.data;

/**
 * One business material of the config: its image url and its active window (start and end in ms).
 */
public class BusinessConfig {
    private String url;
    private long startDate;
    private long endDate;

    public String getUrl() {
        return url;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }
}
