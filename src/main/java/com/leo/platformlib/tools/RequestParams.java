/*
 * Builds the JSON body of an ad request: a random id, the app's package name and the default
 * locale.
 */
package com.leo.platformlib.tools;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class RequestParams {
    /**
     * The parameters of one ad request, under a new request id.
     */
    public static JSONObject buildParams(Context context) {
        JSONObject params = new JSONObject();
        try {
            // A new UUID on every call gives each request its own id. MaxNativeAd reads it back as
            // the request id for its reports. The locale is written like "en_US".
            params.put("id", UUID.randomUUID().toString())
                    .put("pkg", context.getPackageName())
                    .put("locale", Locale.getDefault().toString());
        } catch (JSONException e) {
            // On failure the object comes back with whatever fields were already put.
            Debug.e("AD_LOG_PL", "buildParams failed: " + e);
        }
        return params;
    }
}
