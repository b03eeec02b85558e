package com.leo.wifi.network.protocol.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.leo.wifi.ChannelConfig;
import com.leo.wifi.network.httpengine.HttpCallback;
import com.leo.wifi.network.protocol.data.ConfigResult;
import com.leo.wifi.utils.VolleyProvider;

/**
 * Asks the config server for the config through the app's Volley queue; the JSON is parsed off the
 * main thread and the callback answers on the main thread. Answers are not cached.
 */
public class ConfigRequest extends Request<ConfigResult> {
    private final HttpCallback<ConfigResult> callback;

    public ConfigRequest(final HttpCallback<ConfigResult> callback) {
        super(Method.GET, ChannelConfig.getServerUrl() + "/wifi/config", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(new HttpCallback.HttpError(error));
            }
        });
        this.callback = callback;
        setShouldCache(false);
    }

    public void execute() {
        VolleyProvider.getRequestQueue().add(this);
    }

    @Override
    protected Response<ConfigResult> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new Gson().fromJson(new String(response.data, "UTF-8"), ConfigResult.class), null);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ConfigResult response) {
        callback.onSuccess(response);
    }
}
