/*
 * Checks that the application tracks activity life cycles: a resumed activity is reported until it
 * pauses, and finishAllActivities finishes the activities it tracks.
 */
package com.leo.wifi.ui;

import static org.junit.Assert.*;

import com.leo.wifi.WMApplication;
import com.leo.wifi.ui.guide.UserGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void activitiesAreTracked() {
        WMApplication app = WMApplication.getInstance();
        // No activity has been built yet, so none counts as resumed.
        assertFalse(app.hasResumedActivity());
        ActivityController<UserGuideActivity> guide = Robolectric.buildActivity(UserGuideActivity.class).setup();
        assertTrue(app.hasResumedActivity());
        guide.pause();
        assertFalse(app.hasResumedActivity());
        app.finishAllActivities();
        assertTrue(guide.get().isFinishing());
    }
}
