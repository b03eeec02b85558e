/*
 * Converts to pixels: screen width from display metrics, a dimension resource unrounded as a
 * float, and dp through DeviceUtils as an int.
 */
package com.leo.wifi.utils;

import android.content.Context;

import com.leo.push.util.DeviceUtils;

/**
 * Screen and dimension sizes in pixels.
 */
public class DimenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float dimenToPx(Context context, int dimenId) {
        return context.getResources().getDimension(dimenId);
    }

    public static int dpToPx(Context context, float dp) {
        return DeviceUtils.dpToPx(context, dp);
    }
}
