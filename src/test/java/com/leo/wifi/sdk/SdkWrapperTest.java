/*
 * Checks that app start-up configured the push library: error-level logging, the big notification
 * icon, the channel, a stat helper, and a layout holding the image and text ids. It also checks
 * that resuming an activity records the push show time.
 */
package com.leo.wifi.sdk;

import static org.junit.Assert.*;

import com.leo.wifi.ui.AboutActivity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.leo.push.PushConfig;
import com.leo.push.PushManager;
import com.leo.wifi.utils.AppInfo;
import com.wifi.mmx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkWrapperTest {
    @Test
    public void appStartSetsUpPushAndResumeMarksShowTime() {
        Context app = RuntimeEnvironment.getApplication();
        PushManager pm = PushManager.getInstance(app);
        assertEquals(Log.ERROR, PushConfig.getLogLevel());
        assertEquals(R.mipmap.ic_launcher_notification_big, pm.icon);
        assertEquals(AppInfo.getChannel(), pm.channel);
        assertNotNull(pm.statHelper);
        View big = LayoutInflater.from(app).inflate(pm.layout, null);
        assertNotNull(big.findViewById(pm.imageId));
        assertNotNull(big.findViewById(pm.textId));

        // The UI helper logs the invoke type under the PushInvoke tag, which is read back from
        // Robolectric's captured log.
        pm.uiHelper.onInvoke("test");
        assertEquals("type is : test", ShadowLog.getLogsForTag("PushInvoke").get(0).msg);

        // t is taken before setup runs the activity through resume, so a lastShowTime at or after
        // t shows that it was written then.
        long t = System.currentTimeMillis();
        Robolectric.buildActivity(AboutActivity.class).setup();
        assertTrue(pm.lastShowTime >= t);
    }
}
