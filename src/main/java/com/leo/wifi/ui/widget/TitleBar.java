/*
 * Inflates the title bar layout into itself and exposes its buttons by id; each accessor looks the
 * view up again, so these ids must exist in R.layout.titlebar.
 */
package com.leo.wifi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wifi.mmx.R;

/**
 * The screens' title bar: a left (menu) button, the title, the appwall image and a right button.
 */
public class TitleBar extends RelativeLayout {

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the layout's views as children of this RelativeLayout.
        inflate(context, R.layout.titlebar, this);
    }

    public ImageView getAppwallImage() {
        return (ImageView) findViewById(R.id.titlebar_appwall);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        findViewById(R.id.titlebar_left).setOnClickListener(listener);
    }

    public void setRightButtonClickListener(View.OnClickListener listener) {
        findViewById(R.id.titlebar_right).setOnClickListener(listener);
    }

    public void setAppwallButtonClickListener(View.OnClickListener listener) {
        getAppwallImage().setOnClickListener(listener);
    }
}
