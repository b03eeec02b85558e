/*
 * Shows short toasts through the application context so callers need no Context; the int overload
 * resolves the string resource first.
 */
package com.leo.wifi.utils;

import android.widget.Toast;

import com.leo.wifi.WMApplication;

/**
 * Short toasts from anywhere in the app.
 */
public class ToastUtils {

    public static void showToast(int resId) {
        showToast(WMApplication.getInstance().getString(resId));
    }

    public static void showToast(String text) {
        Toast.makeText(WMApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
