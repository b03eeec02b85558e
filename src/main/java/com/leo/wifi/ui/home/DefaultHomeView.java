/*
 * Home panel for when Wi-Fi is off or turning on: update reads the Wi-Fi state from the HomeStatus
 * passed in, and shows either the open button with a not-open text or the opening animation.
 * Clicking the button enables Wi-Fi and starts the same animation; hide stops it and hides the
 * view.
 */
package com.leo.wifi.ui.home;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.wifi.toolbox.ubc.StatsReporter;
import com.leo.wifi.wificonsole.WifiStateHelper;
import com.wifi.mmx.R;

public class DefaultHomeView extends RelativeLayout implements HomeView {

    private Button button;
    private TextView textView;
    private ImageView iconView;
    private AnimationDrawable animation;

    public DefaultHomeView(Context context) {
        super(context);
    }

    public DefaultHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultHomeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The controller is ignored; this view needs none.
     */
    @Override
    public void setViewController(HomeViewController controller) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups must wait for onFinishInflate, when the inflated children exist.
        initViews();
    }

    private void initViews() {
        button = (Button) findViewById(R.id.home_default_button);
        textView = (TextView) findViewById(R.id.home_default_text);
        iconView = (ImageView) findViewById(R.id.home_default_icon);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click turns Wi-Fi on and starts the opening animation, only when
                // WifiStateHelper reports the state as operable.
                if (WifiStateHelper.isOperable()) {
                    // Wi-Fi is asked to turn on and the animation starts at once, before any state
                    // change arrives through update.
                    WifiStateHelper.setWifiEnabled(true);
                    startOpenAnimation();
                    StatsReporter.reportOpenWifiClick();
                }
            }
        });
    }

    @Override
    public void show(boolean animated, Object param) {
        // show always ends in update, so its param has the same HomeStatus requirement.
        setVisibility(View.VISIBLE);
        bringToFront();
        update(animated, param);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void hide(boolean animated, Object param) {
        // 动画需要手动停止
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void update(boolean animated, Object param) {
        // param must be a HomeViewController.HomeStatus; anything else fails this cast.
        HomeViewController.HomeStatus hStatus = (HomeViewController.HomeStatus) param;
        int wifiState = hStatus.wifiState;
        // A negative wifiState means the caller has no value, so the live state is read instead.
        if (wifiState < 0) {
            wifiState = WifiStateHelper.getWifiState();
        }
        if (wifiState == WifiManager.WIFI_STATE_ENABLED
                || wifiState == WifiManager.WIFI_STATE_ENABLING) {
            startOpenAnimation();
        } else {
            button.setVisibility(View.VISIBLE);
            textView.setText(R.string.home_wifi_not_open);
            iconView.setBackgroundResource(R.mipmap.home_default_icon);
        }
    }

    private void startOpenAnimation() {
        // Created once and reused, so hide can stop the same instance later.
        if (animation == null) {
            // 动画需要新建
            animation = (AnimationDrawable) getResources().getDrawable(
                    R.drawable.wifi_singal_enhance_big);
        }
        // Skipped when already running, so repeated updates don't restart the animation; the
        // button and text still switch.
        if (!animation.isRunning()) {
            iconView.setBackground(animation);
            animation.run();
        }
        button.setVisibility(View.INVISIBLE);
        textView.setText(R.string.home_wifi_opening);
    }

    @Override
    public void onPause() {
        // Do nothing
    }

    @Override
    public void onResume() {
        // Do nothing
    }

    @Override
    public void onDestroy() {
        // Do nothing
    }

}
