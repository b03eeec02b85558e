package com.leo.wifi.hotspot;

/**
 * What the home screen shows of the hotspot: its name and, when set, the path of its photo.
 */
public class HotspotInfo {
    public String name;
    public String photoPath;

    public HotspotInfo(String name, String photoPath) {
        this.name = name;
        this.photoPath = photoPath;
    }
}
