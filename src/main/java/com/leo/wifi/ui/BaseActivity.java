/*
 * Gives every screen that extends it the same lifecycle hooks. Created activities are added to
 * WMApplication's list and destroyed ones removed; resumed activities are added to its resumed
 * list and removed again on pause. SdkWrapper receives a matching resume and pause call each time.
 */
package com.leo.wifi.ui;

import android.app.Activity;
import android.os.Bundle;

import com.leo.wifi.WMApplication;
import com.leo.wifi.sdk.SdkWrapper;

/**
 * Base of the app's activities: joins the application's activity tracking and the statistics'
 * resume/pause pairs.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WMApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WMApplication.getInstance().addResumedActivity(this);
        SdkWrapper.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        // Each removal mirrors the add in the paired callback, so a subclass overriding these must
        // still call super, or WMApplication's lists keep stale entries.
        super.onPause();
        WMApplication.getInstance().removeResumedActivity(this);
        SdkWrapper.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WMApplication.getInstance().removeActivity(this);
    }
}
