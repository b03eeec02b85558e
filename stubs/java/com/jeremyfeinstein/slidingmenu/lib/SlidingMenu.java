// Stand-in for the SlidingMenu library (not served): a side menu laid over the activity's content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Added over the activity's content by attachToActivity; the menu takes the screen's width less
 * the behind offset on the chosen side. A tap beside the open menu closes it. Slide animation,
 * fading and touch gestures are not reproduced.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private int mode = LEFT;
    private int behindOffset;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;

    public SlidingMenu(Activity activity) {
        super(activity);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
    }

    /**
     * The offset is read only when setMenu runs, so it must be set before the menu; the library
     * also applies an offset set later.
     */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeEnabled(boolean enabled) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    /**
     * The slideStyle argument is ignored. The library, given SLIDING_CONTENT, moves the activity's
     * content view into the menu, while this stub only lays the menu over the content.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View menu) {
        removeAllViews();
        menu.setClickable(true);
        addView(menu, new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels - behindOffset,
                ViewGroup.LayoutParams.MATCH_PARENT, mode == LEFT ? Gravity.LEFT : Gravity.RIGHT));
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        if (isMenuShowing()) {
            setVisibility(GONE);
            if (closeListener != null) {
                closeListener.onClose();
            }
        } else {
            setVisibility(VISIBLE);
            bringToFront();
            if (openListener != null) {
                openListener.onOpen();
            }
        }
    }
}
