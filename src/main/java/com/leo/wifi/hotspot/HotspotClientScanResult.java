/*
 * Carries the MAC address of a device on the hotspot, so it can be written into an Android Parcel
 * and rebuilt from one.
 */
package com.leo.wifi.hotspot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device connected to the hotspot, passed across processes by WifiMonitor.
 */
public class HotspotClientScanResult implements Parcelable {
    public String macAddress;

    public HotspotClientScanResult(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public int describeContents() {
        // 0, since no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written. createFromParcel reads it back in the same position.
        dest.writeString(macAddress);
    }

    public static final Creator<HotspotClientScanResult> CREATOR = new Creator<HotspotClientScanResult>() {
        @Override
        public HotspotClientScanResult createFromParcel(Parcel in) {
            return new HotspotClientScanResult(in.readString());
        }

        @Override
        public HotspotClientScanResult[] newArray(int size) {
            // Used by Parcel when it reads arrays of these objects.
            return new HotspotClientScanResult[size];
        }
    };
}
