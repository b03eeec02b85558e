/*
 * Registers for ACTION_BATTERY_CHANGED and ACTION_POWER_DISCONNECTED in onCreate and unregisters
 * in onDestroy, so the receiver lives as long as the activity, not only while it is visible.
 * ACTION_BATTERY_CHANGED is sticky, so the first update arrives as soon as the receiver is
 * registered. Below the status it loads a native ad with a promo ad as fallback.
 */
package com.leo.wifi.ui.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leo.wifi.ad.AdManager;
import com.leo.wifi.ad.NativeAdView;
import com.leo.wifi.ui.BaseActivity;
import com.wifi.mmx.R;

/**
 * The charging screen that the battery locker opens when the charger is plugged in: the battery
 * level and whether it is charging, kept current while it is shown, above the "charging" native
 * ad. It closes when the charger goes.
 */
public class ChargingActivity extends BaseActivity {
    private TextView levelView;
    private TextView stateView;
    private NativeAdView adView;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                finish();
            } else {
                // Scales the raw level to a percent with integer division: a level of 45 on a
                // scale of 50 gives 4500 / 50 = 90. Multiplying first avoids losing the fraction,
                // and a missing scale extra falls back to 100.
                int level = intent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, 0) * 100
                        / intent.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, 100);
                levelView.setText(getString(R.string.charging_level, level));
                // EXTRA_PLUGGED is 0 on battery and non-zero for any power source, so every plug
                // type counts as charging.
                stateView.setText(intent.getIntExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0) != 0
                        ? R.string.charging_state_charging : R.string.charging_state_not_charging);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging);
        levelView = (TextView) findViewById(R.id.charging_level);
        stateView = (TextView) findViewById(R.id.charging_state);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(receiver, filter);

        adView = new NativeAdView(this, "charging", R.layout.ad_native_layout);
        adView.setFallbackAd(AdManager.getInstance().getPromoAd(this, "charging"));
        adView.loadAd();
        // When there is no view, nothing is added and show() is skipped; destroy() still runs in
        // onDestroy.
        if (adView.getView() != null) {
            ((ViewGroup) findViewById(R.id.charging_ad)).addView(adView.getView());
            adView.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering balances the registration in onCreate; a receiver left registered when the
        // activity is destroyed would leak.
        unregisterReceiver(receiver);
        adView.destroy();
        super.onDestroy();
    }
}
