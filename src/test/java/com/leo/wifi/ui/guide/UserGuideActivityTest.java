/*
 * Drives UserGuideActivity, which asks for permissions on each launch. On the first launch it
 * shows a three-page guide, and on later launches a timed splash, both ending in HomeActivity.
 * Robolectric records permission requests and screen starts in one started-activity queue, so
 * wentHome drains it and looks for a HomeActivity intent. The EdgeEffect shadow brings back the
 * glow Robolectric turns off, so a pull past the last page behaves as on a device.
 */
package com.leo.wifi.ui.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.EdgeEffect;
import android.widget.TextView;

import com.leo.wifi.ui.HomeActivity;
import com.wifi.mmx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UserGuideActivityTest.GlowingEdge.class)
public class UserGuideActivityTest {

    /** Robolectric turns edge effects off; on a device a pulled edge glows until it has faded. */
    @Implements(EdgeEffect.class)
    public static class GlowingEdge {
        @Implementation
        protected int getCurrentEdgeEffectBehavior() {
            return 0; // glow
        }
    }

    private static UserGuideActivity launch() {
        return Robolectric.buildActivity(UserGuideActivity.class).setup().get();
    }

    /** Answers the permission request: all granted, or the last one denied. */
    private static void answer(UserGuideActivity a, boolean granted) {
        // Only the last entry is set from granted; earlier entries keep the array's 0, which is
        // PERMISSION_GRANTED. For three permissions and false, that gives GRANTED, GRANTED,
        // DENIED.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        results[asked.length - 1] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        a.onRequestPermissionsResult(0, asked, results);
    }

    /** Whether HomeActivity was started since the last look (the permission requests are started too). */
    private static boolean wentHome(UserGuideActivity a) {
        boolean home = false;
        // Drains every queued start, so a later call sees only new ones; going home also requires
        // the activity to be finishing.
        for (Intent next; (next = shadowOf(a).getNextStartedActivity()) != null; ) {
            home |= new Intent(a, HomeActivity.class).filterEquals(next);
        }
        return home && a.isFinishing();
    }

    /** Drags the pager from right to left. */
    private static void swipe(View pager) {
        // Three 100-pixel steps leftward at y 100, each 10 ms apart, end with the finger lifted
        // where the last move stopped.
        float[] xs = {300, 200, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], xs[i], 100, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstLaunchGuideFollowsPagesAndGoesHomeByButtonOrSwipePastLastPage() {
        UserGuideActivity a = launch();
        // All permissions are granted, so the guide stays open.
        answer(a, true);
        ViewPager pager = a.findViewById(R.id.user_guide_viewpager);
        ViewGroup points = a.findViewById(R.id.home_guide_points);
        String[] contents = a.getResources().getStringArray(R.array.user_guide_content_array);
        // On the first page a swipe only turns the page; home is not reached even two seconds
        // later.
        swipe(pager);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(wentHome(a));
        // On each page, the content matches the string array, the go-home button shows only on the
        // last page, and only the dot at the page index is enabled.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            View view = ((GuidePagerAdapter) pager.getAdapter()).getItem(page).getView();
            assertEquals(contents[page], ((TextView) view.findViewById(R.id.user_guide_content)).getText());
            assertEquals(page == 2, view.findViewById(R.id.user_guide_go_home).isShown());
            for (int i = 0; i < 3; i++) {
                assertEquals(i == page, points.getChildAt(i).isEnabled());
            }
        }
        assertFalse(wentHome(a));
        ((GuidePagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.user_guide_go_home).performClick();
        assertTrue(wentHome(a));
        // On the last page, a swipe past the end also goes home.
        swipe(pager);
        assertTrue(wentHome(a));
    }

    @Test
    public void laterLaunchShowsSplashThenHomeAfterOneAndAHalfSecondsUnlessLeftBefore() {
        // The first launch marks the guide as seen, so this second launch gets the splash without
        // the pager.
        launch();
        UserGuideActivity a = launch();
        assertNull(a.findViewById(R.id.user_guide_viewpager));
        answer(a, true);
        // Home comes exactly 1500 ms after the answer: not at 1499, but at 1500.
        ShadowLooper.idleMainLooper(1499, TimeUnit.MILLISECONDS);
        assertFalse(wentHome(a));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(wentHome(a));

        // Leaving with back and destroying the activity before the delay ends must cancel the
        // pending move home.
        ActivityController<UserGuideActivity> left = Robolectric.buildActivity(UserGuideActivity.class).setup();
        answer(left.get(), true);
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(wentHome(left.get()));
    }

    @Test
    public void permissionsAskedOnEveryLaunchAndAnyDenialCloses() {
        // Permissions are asked again on each of two launches; a denied last permission finishes
        // the activity with a toast and never goes home.
        for (int launch = 0; launch < 2; launch++) {
            UserGuideActivity a = launch();
            answer(a, false);
            assertTrue(a.isFinishing());
            assertEquals(a.getString(R.string.authorize_necessary_accesses), ShadowToast.getTextOfLatestToast());
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertFalse(wentHome(a));
        }
    }
}
