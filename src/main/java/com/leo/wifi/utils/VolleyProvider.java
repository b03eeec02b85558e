package com.leo.wifi.utils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.leo.wifi.WMApplication;

/**
 * Holds the app's one Volley request queue, made on first use.
 */
public class VolleyProvider {
    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(WMApplication.getInstance());
        }
        return requestQueue;
    }
}
