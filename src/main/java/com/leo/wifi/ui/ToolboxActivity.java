/*
 * Shows the toolbox layout and adjusts its TitleBar: the appwall image is hidden and the left
 * button closes the screen.
 */
package com.leo.wifi.ui;

import android.os.Bundle;
import android.view.View;

import com.leo.wifi.ui.widget.TitleBar;
import com.wifi.mmx.R;

/**
 * The toolbox screen: its title bar, whose left button goes back.
 */
public class ToolboxActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbox);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        // INVISIBLE rather than GONE keeps the image's space in the bar, so the other title bar
        // items do not shift.
        titleBar.getAppwallImage().setVisibility(View.INVISIBLE);
        titleBar.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
