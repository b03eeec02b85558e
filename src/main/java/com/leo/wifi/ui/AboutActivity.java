/*
 * Shows the about layout and fills its version line with the installed package's versionName,
 * formatted through the about_version string.
 */
package com.leo.wifi.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.leo.wifi.toolbox.debug.DebugLog;
import com.wifi.mmx.R;

/**
 * About screen: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        try {
            // Flags 0 asks for basic package info, which includes versionName. On
            // NameNotFoundException the version view keeps its layout text and the error is only
            // logged.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.error("AboutActivity", e.getMessage());
        }
    }
}
