package com.leo.wifi.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The hotspot's photo: a default image, or a bitmap held on the device.
 */
public class MaskNetworkImage extends ImageView {

    public MaskNetworkImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(int resId) {
        setImageResource(resId);
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
