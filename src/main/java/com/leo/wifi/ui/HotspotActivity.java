/*
 * Binds a switch and two text views to the shared HotspotManager. The screen is registered as a
 * listener only while resumed, and it redraws everything through onHotspotStateChanged, which
 * reads the live state, the SSID and the client list. A click only sends the request; the switch
 * and the count follow the manager's callbacks.
 */
package com.leo.wifi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.leo.wifi.hotspot.HotspotClientScanResult;
import com.leo.wifi.hotspot.HotspotManager;
import com.leo.wifi.wificonsole.WifiConsoleManager;
import com.wifi.mmx.R;

import java.util.List;

/**
 * Turns the hotspot on and off; shows its name and the number of connected devices.
 */
public class HotspotActivity extends BaseActivity implements View.OnClickListener,
        HotspotManager.HotspotClientListener {

    private HotspotManager hotspotManager;
    private CheckBox hotspotSwitch;
    private TextView nameView;
    private TextView deviceCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot);
        hotspotManager = WifiConsoleManager.getInstance().getHotspotManager();
        hotspotSwitch = (CheckBox) findViewById(R.id.hotspot_switch);
        nameView = (TextView) findViewById(R.id.hotspot_name);
        deviceCountView = (TextView) findViewById(R.id.hotspot_connect_device);
        hotspotSwitch.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hotspotManager.addListener(this);
        // Called directly because the manager does not replay events missed while the screen was
        // paused, so this brings the views up to date.
        onHotspotStateChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means the manager holds no reference to a screen that is not visible.
        hotspotManager.removeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tap has already flipped the switch to the wanted state; the hotspot's events set it
        // to the real one.
        hotspotManager.setHotspotEnabled(hotspotSwitch.isChecked());
    }

    @Override
    public void onClientsChanged(List<HotspotClientScanResult> clients) {
        // The count is appended straight after the label text, so with 3 clients the view shows
        // the label followed by 3.
        deviceCountView.setText(getString(R.string.hotspot_connected_devices) + clients.size());
    }

    @Override
    public void onHotspotStateChanged() {
        // Reads the system state rather than the switch, so each time this runs the switch returns
        // to the hotspot's real state, even after a refused request.
        hotspotSwitch.setChecked(hotspotManager.isHotspotOn());
        nameView.setText(hotspotManager.getHotspotInfo().name);
        onClientsChanged(hotspotManager.getClients());
    }
}
