package com.leo.wifi.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.leo.wifi.toolbox.debug.DebugLog;

/**
 * An ImageView loaded through a Volley ImageLoader with the sizes given by setSize, not its own
 * (maybe not yet measured) size: the request then has the same cache key as an isCached check with
 * those sizes, and a cached image shows at once.
 */
public class CustomNetworkImageView extends ImageView {

    private int maxWidth;
    private int maxHeight;

    public CustomNetworkImageView(Context context) {
        super(context);
    }

    public void setSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void loadImage(final String url, ImageLoader imageLoader) {
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.error("CustomNetworkImageView", "load failed: " + url);
            }
        }, maxWidth, maxHeight);
    }
}
