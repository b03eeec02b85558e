/*
 * Home panel shown while this device runs a hotspot: it displays the hotspot's name, photo and
 * connected-device count, and its button turns the hotspot off. It listens to the shared
 * HotspotManager only between show and hide (or destroy), and refreshes everything from the
 * manager on show and on resume.
 */
package com.leo.wifi.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.wifi.hotspot.HotspotClientScanResult;
import com.leo.wifi.hotspot.HotspotInfo;
import com.leo.wifi.hotspot.HotspotManager;
import com.leo.wifi.toolbox.ubc.StatsReporter;
import com.leo.wifi.ui.widget.MaskNetworkImage;
import com.leo.wifi.wificonsole.WifiConsoleManager;
import com.wifi.mmx.R;

import java.util.List;

public class HomeHotSpotView extends RelativeLayout implements View.OnClickListener,
        HotspotManager.HotspotClientListener, HomeView {

    private Button closeButton;
    private MaskNetworkImage photoView;
    private TextView nameView;
    private TextView deviceCountView;
    /**
     * Label prefix; the device count is appended straight after it.
     */
    private String connectedDevicesText;

    private HotspotManager hotspotManager;

    public HomeHotSpotView(Context context) {
        super(context);
    }

    public HomeHotSpotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeHotSpotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    private void initViews() {
        // Taken once at inflation from WifiConsoleManager and used for all later calls.
        hotspotManager = WifiConsoleManager.getInstance().getHotspotManager();

        closeButton = (Button) findViewById(R.id.home_hotspot_close_button);
        photoView = (MaskNetworkImage) findViewById(R.id.home_hotspot_photo);
        nameView = (TextView) findViewById(R.id.home_hotspot_name);
        deviceCountView = (TextView) findViewById(R.id.home_hotspot_connect_device);
        connectedDevicesText = getResources().getString(
                R.string.hotspot_connected_devices);

        closeButton.setOnClickListener(this);
    }

    @Override
    public void setViewController(HomeViewController controller) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void show(boolean animated, Object param) {
        this.setVisibility(View.VISIBLE);
        this.bringToFront();

        // The listener is added before updateView, so a client change during the refresh still
        // reaches onClientsChanged.
        hotspotManager.addListener(this);
        updateView();
    }

    @Override
    public void hide(boolean animated, Object param) {
        this.setVisibility(View.INVISIBLE);

        hotspotManager.removeListener(this);
    }

    @Override
    public void update(boolean animated, Object param) {
        // do nothing
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Refreshes even when the panel is hidden, since visibility is not checked.
        updateView();
    }

    @Override
    public void onDestroy() {
        // Repeats hide's removal so a view destroyed while shown stops receiving callbacks.
        hotspotManager.removeListener(this);
    }

    @Override
    public void onClick(View v) {
        StatsReporter.reportHotspotClick();
        // Only the close button has this listener, so any click turns the hotspot off.
        hotspotManager.setHotspotEnabled(false);
    }

    @Override
    public void onClientsChanged(List<HotspotClientScanResult> clients) {
        // A null list counts as zero; e.g. three clients give the prefix followed by 3.
        deviceCountView.setText(connectedDevicesText
                + (clients == null ? 0 : clients.size()));
    }

    @Override
    public void onHotspotStateChanged() {
    }

    private void updateView() {
        HotspotInfo hotspotInfo = hotspotManager.getHotspotInfo();
        // getHotspotInfo() must not return null here.
        nameView.setText(hotspotInfo.name);
        // With no photo path the default image is used; otherwise the bitmap held in the manager's
        // localBitmap field.
        if(hotspotInfo.photoPath == null){
            photoView.setDefaultImageResId(R.mipmap.hotspot_photo_default);
        }else{
            photoView.setLocalImageBitmap(hotspotManager.localBitmap);
        }
        List<HotspotClientScanResult> clients = hotspotManager.getClients();
        deviceCountView.setText(connectedDevicesText
                + (clients == null ? 0 : clients.size()));
    }
}
