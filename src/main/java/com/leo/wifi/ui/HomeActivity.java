/*
 * Runs the main screen. It builds the layout, a left slide-out menu and a presenter, then keeps a
 * Wi-Fi switch and a hotspot label in step with the radio. Wi-Fi changes, whether from a tap or
 * from ConnectionManager callbacks, become messages on one Handler, so every view update for
 * enabling and disabling runs in queue order on the UI thread. The fields wifiState and
 * wifiChecks, shared by those message handlers, hold the last state handled and the number of scan
 * polls since an enable. Back must be pressed twice within 2 s to leave, and the first exit by
 * Home or Back sends a one-time start report.
 */
package com.leo.wifi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnCloseListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnOpenListener;
import com.leo.wifi.WMApplication;
import com.leo.wifi.business.BusinessManager;
import com.leo.wifi.business.BusinessManager.BusinessListener;
import com.leo.wifi.ad.AdManager;
import com.leo.wifi.bootstrp.BootStrapWrapper;
import com.leo.wifi.toolbox.debug.DebugLog;
import com.leo.wifi.toolbox.ubc.StatsReporter;
import com.leo.wifi.ui.dialog.ButtonListeners.OnButtonClickListener;
import com.leo.wifi.ui.dialog.CommonDialog;
import com.leo.wifi.ui.home.HomeViewController;
import com.leo.wifi.ui.home.MoreMenuView;
import com.leo.wifi.ui.widget.TitleBar;
import com.leo.wifi.utils.ConnectionManager;
import com.leo.wifi.utils.ConnectionManager.WifiEventListener;
import com.leo.wifi.utils.DialogUtils;
import com.leo.wifi.utils.ExternalLinkUtils;
import com.leo.wifi.utils.IntentUtils;
import com.leo.wifi.utils.PreferenceUtils;
import com.leo.wifi.utils.ToastUtils;
import com.leo.wifi.wificonsole.WifiConsoleManager;
import com.leo.wifi.wificonsole.WifiStateHelper;
import com.wifi.mmx.R;

/**
 * 主界面
 */
public class HomeActivity extends BaseActivity implements OnClickListener,
        OnCloseListener, OnOpenListener, BusinessListener, WifiEventListener {

    private static final String LOG_TAG = "HomeActivity";
    
    /**
     * Codes for the two UI timers: the delayed rating dialog and the end of the double-back
     * window.
     */
    private static final int MSG_SHOW_RATING_DIALOG = 1;
    private static final int MSG_REMOVE_EXIT_FLAG = 2;
    
    /**
     * Codes for the Wi-Fi flow. Each start and end message is sent after removing any pending
     * copy, so at most one of each waits in the queue.
     */
    private static final int MSG_ENABLE_WIFI_START = 11;
    private static final int MSG_DISABLE_WIFI_START = 12;
    private static final int MSG_ENABLE_WIFI_END = 13;
    private static final int MSG_DISABLE_WIFI_END = 14;
    private static final int MSG_CHECK_WIFI_STATE = 15;
    private static final int MSG_STOP_TASKS = 16;
    // 10 s of 200 ms polls for the first scan results
    private static final int MAX_WIFI_CHECKS = 50;
    
    /**
     * Preference key shared by exitByHomeKey and exitByBackKey, so the start report is sent by
     * only one of them.
     */
    private static final String FIRST_EXIT_KEY = "first_exit_from_home_activity";
    
    /**
     * True only between a first Back press and the MSG_REMOVE_EXIT_FLAG that arrives 2 s later;
     * while true, another Back press leaves the screen.
     */
    private boolean canExit = false;

    private CheckBox wifiSwitch;
    private TextView hotspotSettingText;
    private SlidingMenu slidingMenu;
    private MoreMenuView moreMenuView;
    private HomeViewController homePresenter;

    private TitleBar titleBar;
    private ViewGroup contentView;
    private ImageView appwallImage;

    private FrameLayout maskLayout;

    /**
     * Keeps registerReceiver and unregisterReceiver paired, because unregistering a receiver that
     * is not registered throws IllegalArgumentException.
     */
    private boolean homeKeyReceiverRegistered = false;

    /**
     * Created in onCreate before any message is sent; every Wi-Fi and timer message below goes
     * through it.
     */
    private Handler handler;
    /**
     * Only handleWifiEnabled reads this value. It uses it to ignore a repeated ENABLED event so
     * that a second event does not restart the scan polling.
     */
    private int wifiState;
    /**
     * Count of empty-result polls in checkWifiState; handleWifiEnabled resets it to 0 before each
     * new polling loop.
     */
    private int wifiChecks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launch from the notification is counted before anything else so that it is reported
        // even when the intent below is forwarded away.
        Intent callIntent = this.getIntent();
        if (callIntent != null) {
            boolean isFromNotification = callIntent.getBooleanExtra("is_from_notification", false);
            if (isFromNotification) {
                StatsReporter.onNotificationLaunch();
            }
        }

        // When the launch is the system Wi-Fi settings action and the user has turned off this app
        // as the default tool, the request goes to the system settings app and this screen is
        // closed.
        if (handleWifiSettingsIntent(callIntent)) {
            this.finish();
        }

        // A Handler built with no Looper binds to the calling thread's looper, here the UI thread,
        // so each case below may touch views directly.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                DebugLog.log(LOG_TAG, "handleMessage(), msg = " + msg.what);
                switch (msg.what) {
                    case MSG_SHOW_RATING_DIALOG: {
                        // The rating prompt is shown at most once: the flag read here is set to
                        // true as soon as the dialog has been shown.
                        boolean ratingDlgShow = PreferenceUtils.getPreference(HomeActivity.this, "rating_dialog_show", false);
                        DebugLog.log(LOG_TAG, "ratingDlgShow = " + ratingDlgShow);
                        if (!ratingDlgShow) {
                            int launchTimes = PreferenceUtils.getPreference(HomeActivity.this, "current_version_launch_time", 0);
                            DebugLog.log(LOG_TAG, "launchTimes = " + launchTimes);
                            // Only an exact count of 10 triggers the prompt. A count of 9 or 11
                            // skips it, and the count is only read here, never changed.
                            if (launchTimes == 10) {
                                DialogUtils.showDialog(HomeActivity.this, R.string.dlg_rating_title, R.string.dlg_rating_content, R.string.dlg_rating_no, R.string.dlg_rating_yes, new OnButtonClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // "Not now" only closes the dialog.
                                    }
                                }, new OnButtonClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ExternalLinkUtils.openRatingPage();
                                    }
                                });
                                // Set right after show(), before the user picks a button, so both
                                // answers and a dismissal all stop the prompt from coming back.
                                PreferenceUtils.setPreference(HomeActivity.this, "rating_dialog_show", true);
                            }
                        }
                        break;
                    }
                    // Ends the double-back window; a later Back press shows the confirm toast
                    // again.
                    case MSG_REMOVE_EXIT_FLAG:
                        canExit = false;
                        break;
                    case MSG_ENABLE_WIFI_START:
                        handleWifiEnableStart();
                        break;
                    case MSG_DISABLE_WIFI_START:
                        handleWifiDisableStart();
                        break;
                    case MSG_ENABLE_WIFI_END:
                        handleWifiEnabled();
                        break;
                    case MSG_DISABLE_WIFI_END:
                        handleWifiDisabled();
                        break;
                    case MSG_CHECK_WIFI_STATE:
                        checkWifiState();
                        break;
                    case MSG_STOP_TASKS:
                        stopTasks();
                        break;
                }
            }
        };
        
        // The rating check runs 2 s after creation; removeAllMessages drops it if the screen is
        // destroyed first.
        Message dlgMessage = handler.obtainMessage(MSG_SHOW_RATING_DIALOG);
        handler.sendMessageDelayed(dlgMessage, 2 * 1000);

        initViews();

        // Both listeners are added here and removed in onDestroy, so callbacks reach this screen
        // only while it exists.
        BusinessManager.getInstance().addListener(this);
        ConnectionManager.getInstance().addListener(this);

        BootStrapWrapper.fetchConfig();
    }

    private void initViews() {
        // The presenter binds to this root view, so it must be inflated and set as content before
        // bindView and the findViewById calls below.
        contentView = (ViewGroup) View.inflate(
                getApplicationContext(), R.layout.activity_home, null);
        setContentView(contentView);
        titleBar = (TitleBar) contentView.findViewById(R.id.titlebar);
        maskLayout = (FrameLayout) this.contentView.findViewById(R.id.mask);

        homePresenter = new HomeViewController(this);
        homePresenter.bindView(contentView);

        wifiSwitch = (CheckBox) findViewById(R.id.home_wifi_switch);
        hotspotSettingText = (TextView) findViewById(R.id.home_hotspot_setting);
        
        // The row and the inner control both route to onClick. The two switch targets differ there
        // only in whether the checked state is flipped back.
        findViewById(R.id.home_wifi_switch_layout).setOnClickListener(this);
        findViewById(R.id.home_hotspot_setting_layout).setOnClickListener(this);
        hotspotSettingText.setOnClickListener(this);
        wifiSwitch.setOnClickListener(this);
        
        // ENABLING counts as on, so a radio that is still starting already shows the switch
        // checked.
        wifiSwitch.setChecked(WifiStateHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLED 
                              || WifiStateHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLING);

        // The menu slides in from the left, can be dragged from anywhere on the content, and the
        // content fades to a degree of 0.35 while the menu opens.
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeEnabled(true);
        slidingMenu.setFadeDegree(0.35f);
        // The open and close callbacks show and hide maskLayout over the content.
        slidingMenu.setOnCloseListener(this);
        slidingMenu.setOnOpenListener(this);

        // set menu layout
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // The menu view gets the menu itself so that its own items can open or close it.
        moreMenuView = (MoreMenuView)View.inflate(getApplicationContext(), R.layout.menu_more, null);
        slidingMenu.setMenu(moreMenuView);
        moreMenuView.setSlidingMenu(slidingMenu);

        this.appwallImage = titleBar.getAppwallImage();
        // The appwall image keeps its layout space but stays hidden; its click listener only
        // reports a stat.
        this.appwallImage.setVisibility(View.INVISIBLE);

        titleBar.setLeftButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.reportMenuOpenClick();
                slidingMenu.toggle();
            }
        });

        titleBar.setRightButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.reportRightButtonClick();
                IntentUtils.startActivity(HomeActivity.this, ToolboxActivity.class);
            }
        });

        titleBar.setAppwallButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.reportAppwallClick();
            }
        });
        AdManager.getInstance().release(getApplicationContext(), "751");
    }

    private void exitByHomeKey() {
        DebugLog.log(LOG_TAG, "exitByHomeKey");
        // Runs the start report only on the first ever exit. Home and Back share
        // FIRST_EXIT_KEY, so whichever happens first sets it and the other path never
        // reports. It is also skipped if StatsReporter already reported a start.
        boolean exitedBefore = PreferenceUtils.getPreference(WMApplication.getInstance(), FIRST_EXIT_KEY, false);
        if (!exitedBefore) {
            if (!StatsReporter.isStartReported()) {
                DebugLog.log(LOG_TAG, "onEventAppStartHome");
                StatsReporter.reportAppStartHome();
            }
            PreferenceUtils.setPreference(WMApplication.getInstance(),
                    FIRST_EXIT_KEY, true);
        }
    }

    /**
     * Same first-exit rule as exitByHomeKey, but reports the Back start event and is reached only
     * from the second press in onBackPressed.
     */
    private void exitByBackKey() {
        DebugLog.log(LOG_TAG, "exitByBackKey");
        boolean exitedBefore = PreferenceUtils.getPreference(WMApplication.getInstance(), FIRST_EXIT_KEY, false);
        if (!exitedBefore) {
            if (!StatsReporter.isStartReported()) {
                DebugLog.log(LOG_TAG, "onEventAppStartBack");
                StatsReporter.reportAppStartBack();
            }
            PreferenceUtils.setPreference(WMApplication.getInstance(),
                    FIRST_EXIT_KEY, true);
        }
    }

    /**
     * Called from onResume and undone in onPause, so Home presses are seen only while this screen
     * is in the foreground.
     */
    private void registerHomeKeyReceiver(Context context) {
        DebugLog.log(LOG_TAG, "registerHomeKeyReceiver");
        if (!homeKeyReceiverRegistered) {
            // The system sends ACTION_CLOSE_SYSTEM_DIALOGS for Home, recent apps and similar
            // actions, with the cause in the "reason" extra.
            IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(homeKeyReceiver, receiverFilter);
            homeKeyReceiverRegistered = true;
        }
    }

    private void unregisterHomeKeyReceiver(Context context) {
        DebugLog.log(LOG_TAG, "unregisterHomeKeyReceiver");
        if (homeKeyReceiverRegistered) {
            context.unregisterReceiver(homeKeyReceiver);
            homeKeyReceiverRegistered = false;
        }
    }

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DebugLog.log(LOG_TAG, "HomeKeyReceiver action = " + action);
            if (android.text.TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                final String REASON = "reason";
                final String HOME_KEY = "homekey";
                final String RECENT_APPS = "recentapps";
                final String LOCK_TAG = "lock"; // 锁屏
                final String ASSIST_TAG = "assist";

                String reason = intent.getStringExtra(REASON);
                DebugLog.log(LOG_TAG, "HomeKeyReceiver reason = " + reason);
                // Only the home-key reason acts. TextUtils.equals returns false for a null reason,
                // so an intent without the extra does nothing.
                if (android.text.TextUtils.equals(reason, HOME_KEY)) {
                    HomeActivity.this.exitByHomeKey();
                } else if (android.text.TextUtils.equals(reason, RECENT_APPS)) {

                } else if (android.text.TextUtils.equals(reason, LOCK_TAG)) {

                } else if (android.text.TextUtils.equals(reason, ASSIST_TAG)) {

                }
            }
        }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        registerHomeKeyReceiver(this);

        // The label is chosen from the hotspot state at each resume, because the hotspot may have
        // changed on another screen.
        if (WifiConsoleManager.getInstance().getCurrentConsole().isHotspotOn()) {
            hotspotSettingText.setText(R.string.home_hotspot_setting);
        } else {
            hotspotSettingText.setText(R.string.home_hotspot_opening);
        }

        if (null != homePresenter) {
            homePresenter.onResume();
        }
        
        // Re-read on resume because the radio may have been switched elsewhere while this screen
        // was paused.
        wifiSwitch.setChecked(WifiStateHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLED 
                || WifiStateHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLING);

        moreMenuView.refreshUpdateRedPoint();
        // stopTasks is queued to run 5 s later. onStop calls it at once and drops the queued
        // message, so it does not run again after the screen stops.
        startTasks();
        handler.sendEmptyMessageDelayed(MSG_STOP_TASKS, 5*1000);
    }

    private void startTasks() {
        //不需要做什么
    }
    
    private void stopTasks() {
        //不需要做什么
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterHomeKeyReceiver(this);

        if (null != homePresenter) {
            homePresenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTasks();
        handler.removeMessages(MSG_STOP_TASKS);
    }

    @Override
    public void onBackPressed() {
        // An open menu takes the first Back press, which closes it and leaves the exit window
        // untouched.
        if(slidingMenu.isMenuShowing()) {  
            //if closable showing, just close it.
            slidingMenu.toggle();
        } else {  
            DebugLog.log(LOG_TAG, "canExit = " + canExit);
            // Worked case: a press at 0 s shows the toast, a press at 1.5 s leaves the screen, but
            // a press at 2.5 s only shows the toast again, because the flag was cleared at 2 s.
            if (!canExit) {
                ToastUtils.showToast(R.string.toast_exit_confirm);
                canExit = true;
                handler.sendEmptyMessageDelayed(MSG_REMOVE_EXIT_FLAG, 2*1000);
            } else {
                DebugLog.log(LOG_TAG, "onBackPressed()");
                this.exitByBackKey();
                // super.onBackPressed finishes the activity; the presenter is told afterwards.
                super.onBackPressed();
                if (null != homePresenter) {
                    homePresenter.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectionManager.getInstance().removeListener(this);
        BusinessManager.getInstance().removeListener(this);
        // Drops every queued message, including a running checkWifiState poll loop, so no handler
        // case touches views after destroy.
        removeAllMessages();
        if (null != this.homePresenter) {
            this.homePresenter.onDestroy();
        }
    }
    
    /**
     * Lists every message code by hand, so any new code must be added here too or it can fire
     * after destroy.
     */
    private void removeAllMessages() {
        handler.removeMessages(MSG_SHOW_RATING_DIALOG);
        handler.removeMessages(MSG_REMOVE_EXIT_FLAG);
        handler.removeMessages(MSG_ENABLE_WIFI_START);
        handler.removeMessages(MSG_DISABLE_WIFI_START);
        handler.removeMessages(MSG_ENABLE_WIFI_END);
        handler.removeMessages(MSG_DISABLE_WIFI_END);
        handler.removeMessages(MSG_CHECK_WIFI_STATE);
        handler.removeMessages(MSG_STOP_TASKS);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            DebugLog.log(LOG_TAG, intent.toString());
        }
        // The result is ignored here. When the intent is forwarded to the system settings app,
        // this existing instance stays open, unlike in onCreate.
        handleWifiSettingsIntent(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_wifi_switch_layout:
            case R.id.home_wifi_switch: {
                // A disabled switch means a toggle is still in progress; taps are ignored until a
                // handler re-enables it.
                if (!wifiSwitch.isEnabled()) {
                    break;
                }
                
                // A tap on the CheckBox itself has already flipped its checked state, so it is
                // flipped back to show the state before the tap. A tap on the row does not flip
                // it.
                if (view.getId() == R.id.home_wifi_switch) {
                    wifiSwitch.setChecked(!wifiSwitch.isChecked());
                }

                // With the hotspot on, wifi is not toggled directly. It changes only if the user
                // confirms the dialog, whose OK button calls toggleWifi().
                if (WifiConsoleManager.getInstance().getCurrentConsole().isHotspotOn()) {
                    wifiSwitch.setEnabled(false);
                    showCloseHotspotDialog();
                    wifiSwitch.setEnabled(true);
                } else {
                    toggleWifi();
                }
                
                // The switch still shows the state before the tap, so a checked switch is a tap
                // to turn Wi-Fi off.
                if (!wifiSwitch.isChecked()) {
                    StatsReporter.reportWifiOn();
                } else {
                    StatsReporter.reportWifiOff();
                }
                break;
            }
            // The label and its row both open the hotspot screen.
            case R.id.home_hotspot_setting_layout:
            case R.id.home_hotspot_setting: {
                StatsReporter.reportHotspotClick();
                IntentUtils.startActivity(this, HotspotActivity.class);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * If wifi is already enabled it is switched off asynchronously, otherwise an enable is
     * requested. The switch stays disabled until
     * handleWifiDisabled() or checkWifiState() turns it back on. If setWifiEnabled(true) returns
     * false, nothing is posted and the switch stays usable.
     */
    private void toggleWifi() {
        if (WifiStateHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            DebugLog.log("asynEnableWifi", "start");
            wifiSwitch.setEnabled(false);
            // The disable runs in the background. Its callback posts DISABLE_START after removing
            // any pending copy, which collapses a duplicate from onWifiEvent.
            WifiStateHelper.setWifiEnabledAsync(false, new Runnable() {

                @Override
                public void run() {
                    DebugLog.log("asynEnableWifi", "callback");
                    handler.removeMessages(MSG_DISABLE_WIFI_START);
                    handler.sendEmptyMessage(MSG_DISABLE_WIFI_START);
                }
            });
        } else {
            // The enable request is synchronous. Only a true result disables the switch and posts
            // ENABLING; on false the switch stays usable.
            if (WifiStateHelper.setWifiEnabled(true)) {
                wifiSwitch.setEnabled(false);
                handler.removeMessages(MSG_ENABLE_WIFI_START);
                handler.sendEmptyMessage(MSG_ENABLE_WIFI_START);
            }
        }
    }
    
    private void handleWifiEnableStart() {
        DebugLog.log("asynEnableWifi", "handleWifiEnableStart");
        // Disabled again because the ENABLING event can arrive from onWifiEvent without a tap on
        // the switch.
        wifiSwitch.setEnabled(false);
        wifiState = WifiManager.WIFI_STATE_ENABLING;
        if (null != homePresenter) {
            homePresenter.updateWifiState(WifiManager.WIFI_STATE_ENABLING);
            // The checked state is set only when a presenter exists, together with its state
            // update.
            wifiSwitch.setChecked(true);
        }
    }
    
    private void handleWifiEnabled() {
        DebugLog.log("asynEnableWifi", "handleWifiEnabled");
        // Only the first ENABLED event starts polling; a repeat while the state is already ENABLED
        // is ignored.
        if (wifiState != WifiManager.WIFI_STATE_ENABLED) {
            wifiState = WifiManager.WIFI_STATE_ENABLED;
            if (null != homePresenter) {
                // Any earlier poll is dropped and the counter reset, so the loop starts fresh and
                // checks at once.
                handler.removeMessages(MSG_CHECK_WIFI_STATE);
                wifiChecks = 0;
                handler.sendEmptyMessage(MSG_CHECK_WIFI_STATE);
            }
        }
    }
    
    private void handleWifiDisableStart() {
        DebugLog.log("asynEnableWifi", "handleWifiDisableStart");
        // The switch stays disabled here; only handleWifiDisabled turns it back on.
        wifiState = WifiManager.WIFI_STATE_DISABLING;
        homePresenter.updateWifiState(WifiManager.WIFI_STATE_DISABLING);
        wifiSwitch.setChecked(false);
    }
    
    private void handleWifiDisabled() {
        wifiState = WifiManager.WIFI_STATE_DISABLED;
        DebugLog.log("asynEnableWifi", "handleWifiDisabled");
        homePresenter.updateWifiState(WifiManager.WIFI_STATE_DISABLED);
        // Reads the real radio state instead of forcing false, so a radio that is already
        // re-enabling shows as on.
        wifiSwitch.setChecked(WifiStateHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLED 
                || WifiStateHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLING);
        // Ends the lock set by toggleWifi or handleWifiEnableStart.
        wifiSwitch.setEnabled(true);
    }
    
    /**
     * Polls every 200 ms until the scan results are non-empty, or MAX_WIFI_CHECKS polls have
     * passed, and WifiStateHelper reports ready.
     * Only then is the presenter told wifi is enabled and the switch re-enabled.
     * removeAllMessages() ends the loop on destroy.
     */
    private void checkWifiState() {
        DebugLog.log("asynEnableWifi", "checkWifiState");
        // The WifiManager comes from the presenter's context, so the presenter must exist before
        // polling starts; handleWifiEnabled only starts polling when it does.
        WifiManager wm = (WifiManager)homePresenter.getContext().getSystemService(Context.WIFI_SERVICE);
        // With no network in range the results stay empty, so the wait ends after MAX_WIFI_CHECKS.
        if ((wm.getScanResults() != null && wm.getScanResults().size() > 0 || ++wifiChecks >= MAX_WIFI_CHECKS)
                && WifiStateHelper.isWifiReady()) {
            // Because || short-circuits, wifiChecks grows only on polls with empty results. Once
            // it reaches 50, every later poll waits only for isWifiReady(), so the loop can run
            // past 10 s.
            homePresenter.updateWifiState(WifiManager.WIFI_STATE_ENABLED);
            wifiSwitch.setChecked(WifiStateHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLED 
                    || WifiStateHelper.getWifiState() == WifiManager.WIFI_STATE_ENABLING);
            wifiSwitch.setEnabled(true);
        } else {
            // poll until scan results are available
            handler.sendEmptyMessageDelayed(MSG_CHECK_WIFI_STATE, 200);
        }
    }

    @Override
    public void onWifiInfoChanged(int event, WifiInfo info) {
    }
    
    /**
     * Maps each of the four radio states to its UI message, first removing a pending copy. Any
     * other event value is ignored.
     */
    @Override
    public void onWifiEvent(int event) {
        DebugLog.log("HomeActivity", "event = "+event);
        switch (event) {
            case WifiManager.WIFI_STATE_DISABLING:
                handler.removeMessages(MSG_DISABLE_WIFI_START);
                handler.sendEmptyMessage(MSG_DISABLE_WIFI_START);
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                handler.removeMessages(MSG_DISABLE_WIFI_END); 
                handler.sendEmptyMessage(MSG_DISABLE_WIFI_END);
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                handler.removeMessages(MSG_ENABLE_WIFI_START);
                handler.sendEmptyMessage(MSG_ENABLE_WIFI_START);
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                handler.removeMessages(MSG_ENABLE_WIFI_END);
                handler.sendEmptyMessage(MSG_ENABLE_WIFI_END);
                break;
            default:
                break;
        }

    }

    @Override
    public void onHotspotEvent(int event) {
        // Both handled event values refresh the label and pass -1 to the presenter; every other
        // value changes nothing.
        if (event == 13) {
            hotspotSettingText.setText(R.string.home_hotspot_setting);
            homePresenter.updateWifiState(-1);
        } else if (event == 11) {
            hotspotSettingText.setText(R.string.home_hotspot_opening);
            homePresenter.updateWifiState(-1);
        }
    }

    private void showCloseHotspotDialog() {
        String message = getResources().getString(R.string.dlg_open_wifi_close_hotspot);
        String okText = getResources().getString(R.string.common_ok);
        String cancel = getResources().getString(R.string.common_cancel);

        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(getResources().getString(R.string.dlg_open_wifi_warning_title));
        // Cancel has no listener. Cancel, Back or a touch outside only closes the dialog and Wi-Fi
        // is not toggled.
        dialog.setNegativeButton(cancel, null);
        dialog.setPositiveButton(okText, new OnButtonClickListener() {
            
            @Override
            public void onClick(View v) {
                // toggleWifi reads the radio state at the moment of confirming, not the state when
                // the dialog opened.
                toggleWifi();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage(message);
        dialog.show();
    }

    @Override
    public void onOpen() {
        StatsReporter.reportMenuOpen();
        // bringToFront raises the mask above its siblings, so it covers the content while the menu
        // is open.
        maskLayout.bringToFront();
        maskLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClose() {
        // Hides the mask once the menu is fully closed, so the content takes touches again.
        maskLayout.setVisibility(View.GONE);
    }
    
    /**
     * Returns true only for a Wi-Fi settings action while the stored preference is false, after
     * forwarding it; a null intent, another action or an absent preference (default true) returns
     * false.
     */
    private boolean handleWifiSettingsIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        DebugLog.log(LOG_TAG, "intent = " + intent.toString());

        boolean isWifiSettings = false;
        if (null != intent && Settings.ACTION_WIFI_SETTINGS.equals(intent.getAction())) {
            isWifiSettings = true;
        }

        if (isWifiSettings) {
            boolean defaultWifiTool = PreferenceUtils.getPreference(WMApplication.getInstance(), "default_wifi_tool", true);
            DebugLog.log(LOG_TAG, "defaultWifiTool = " + defaultWifiTool);
            if (!defaultWifiTool) {
                Intent settings = new Intent();
                // Restricting the intent to the settings package sends it to the system screen
                // instead of to another handler of the same action, such as this activity.
                settings.setPackage("com.android.settings");
                settings.setAction(Settings.ACTION_WIFI_SETTINGS);
                // NEW_TASK starts the settings screen in its own task, apart from this one.
                settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentUtils.startActivity(HomeActivity.this, settings);
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void onBusinessChanged() {
        // The presenter reloads its business data inside a debug trace whenever BusinessManager
        // reports a change.
        DebugLog.startTrace();
        homePresenter.refresh();
        DebugLog.endTrace();
    }
}
