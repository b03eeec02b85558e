/*
 * Entry screen: on the very first launch it shows a three-page guide and records that the guide
 * was seen; on later launches it shows a splash, either a cached business image or a default
 * layout. Both paths then check permissions; a denial finishes the activity, while a grant (or an
 * SDK below M) posts message 1, which opens the home screen after 1500 ms, but only on splash
 * launches. Guide launches leave through the go-home button of the last page or by overscrolling
 * past it.
 */
package com.leo.wifi.ui.guide;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.leo.wifi.WMApplication;
import com.leo.wifi.business.BusinessManager;
import com.leo.wifi.dao.Business;
import com.leo.wifi.toolbox.debug.DebugLog;
import com.leo.wifi.toolbox.ubc.StatsReporter;
import com.leo.wifi.ui.BaseActivity;
import com.leo.wifi.ui.HomeActivity;
import com.leo.wifi.ui.widget.CustomNetworkImageView;
import com.leo.wifi.utils.PreferenceUtils;
import com.leo.wifi.utils.ToastUtils;
import com.wifi.mmx.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class UserGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private ViewPager viewPager;
    private int[] guideImages = {R.mipmap.user_guide1, R.mipmap.user_guide2,
            R.mipmap.user_guide3};
    private ImageView[] pointViews;
    private ArrayList<Fragment> fragments;
    private GuidePagerAdapter pagerAdapter;
    private String[] contents;
    private String[] headers;
    /**
     * Starts at -1 so the first setCurrentPoint(0) is not skipped by its equality check.
     */
    private int currentPage = -1;
    private boolean isFirstLaunch = false;
    /**
     * Requested together under request code 0; any single denial ends the activity.
     */
    private final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.GET_ACCOUNTS };

    /**
     * Only what == 1 is handled, opening the home screen; other messages return false as
     * unhandled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            switch (msg.what) {
                case 1:
                    gotoHome();
                    result = true;
                    break;

                default:
                    break;
            }
            return result;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is written true before the guide is built, so any later launch takes the splash
        // branch even if this guide is never finished.
        if (PreferenceUtils.getBoolean(WMApplication.getInstance(), "is_user_guided", false)) {
            isFirstLaunch = false;
            Business business = BusinessManager.getInstance().getBusiness(1);
            // The business image is used only when entry 1 has a store path already in the image
            // loader cache; otherwise the plain splash layout is shown.
            if (business != null && !TextUtils.isEmpty(business.getStorePath())
                    && WMApplication.imageLoader.isCached(business.getStorePath(), 0, 0)) {
                DebugLog.log("UserGuideActivity", "business = "+business.toString());
                CustomNetworkImageView imageView = new CustomNetworkImageView(getApplicationContext());
                imageView.setSize(0, 0);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.loadImage(business.getStorePath(), WMApplication.imageLoader);
                setContentView(imageView);
            } else {
                setContentView(R.layout.activity_splash);
            }
        } else {
            isFirstLaunch = true;
            setContentView(R.layout.activity_user_guide);
            PreferenceUtils.putBoolean(WMApplication.getInstance(),
                    "is_user_guided", true);
            initViews();
        }
        checkPermissions();
    }

    private void checkPermissions() {
        // From M on, the delayed home message is posted only from onRequestPermissionsResult after
        // a grant; below M it is posted here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            requestPermissions(permissions, 0);
        }else{
            if (!isFirstLaunch) {
                StatsReporter.reportSplashShown();
                handler.sendEmptyMessageDelayed(1, 1500);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = true;
        // An empty grantResults array leaves granted true.
        for (int grant : grantResults){
            if (grant != PackageManager.PERMISSION_GRANTED){
                granted = false;
                break;
            }
        }
        if (granted) {
            if (!isFirstLaunch) {
                StatsReporter.reportSplashShown();
                handler.sendEmptyMessageDelayed(1, 1500);
            }
        } else {
            finish();
            ToastUtils.showToast(R.string.authorize_necessary_accesses);
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.user_guide_viewpager);
        initPager();
        initPointViews();
        setCurrentPoint(0);
        currentPage = 0;
    }

    /**
     * The pager's private right-edge glow, read by reflection; null when the lookup fails.
     */
    private EdgeEffectCompat rightEdge;

    @SuppressWarnings("unchecked")
	private void initPager() {
        contents = getResources().getStringArray(R.array.user_guide_content_array);
        headers = getResources().getStringArray(R.array.user_guide_header_array);
        fragments = new ArrayList<Fragment>();
        // The header and content arrays need at least three entries each; the loop index also
        // becomes the page index, so index 2 is the last page.
        for (int i = 0; i < guideImages.length; i++) {
            GuidePageFragment fragment = GuidePageFragment.newInstance(
                    guideImages[i], headers[i], contents[i], i);
            fragments.add(fragment);
        }
        pagerAdapter = new GuidePagerAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // If the field lookup throws, rightEdge stays null and onPageScrollStateChanged() never leaves
        // the guide; only the go-home button does.
        try {
            // getDeclaredField searches only the exact runtime class, so a ViewPager subclass
            // would make this lookup throw.
            Field rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");
            if (rightEdgeField != null) {
                rightEdgeField.setAccessible(true);
                rightEdge = (EdgeEffectCompat) rightEdgeField.get(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPointViews() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.home_guide_points);
        pointViews = new ImageView[guideImages.length];
        for (int i = 0; i < guideImages.length; i++) {
            // The dots container must hold at least three ImageView children in page order; all
            // start disabled.
            pointViews[i] = (ImageView) linearLayout.getChildAt(i);
            pointViews[i].setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        gotoHome();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentPoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 在最后一页继续右滑时进入首页
        if (rightEdge != null && !rightEdge.isFinished()) {
            // Any scroll-state change while the right-edge glow is still animating counts as an
            // overscroll past the last page.
            gotoHome();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its 1500 ms no longer opens the home screen.
        handler.removeMessages(1);
    }

    /**
     * Reached from the handler, the go-home button and the overscroll; finish() removes this
     * screen so back does not return to it.
     */
    private void gotoHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
        overridePendingTransition(R.anim.homeactivity_fade_in, R.anim.splashactivity_fade_out);
    }

    /** 设置当前的引导页 */
    private void setCurrentPoint(int position) {
        // Ignores out-of-range indices and repeats; e.g. with three pages, 3 or the current page
        // returns at once.
        if (position < 0 || position > ((guideImages.length) - 1) || currentPage == position) {
            return;
        }

        for (ImageView iv : pointViews) {
            iv.setEnabled(false);
        }
        // The enabled state marks the current dot; all the others were just disabled.
        pointViews[position].setEnabled(true);

        currentPage = position;
    }

}
