/*
 * Clips an ImageView's drawing to a rounded rectangle whose corner radius is read once from
 * resources when the view is made.
 */
package com.leo.wifi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.wifi.mmx.R;

/**
 * An ImageView drawn inside a rounded rectangle (corner R.dimen.ad_icon_corner).
 */
public class RoundedImageView extends ImageView {
    private final Path clip = new Path();
    private final float radius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = getResources().getDimension(R.dimen.ad_icon_corner);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on each draw from the current size, so the clip follows resizes; clipping before
        // super.onDraw confines the image to it.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
