/*
 * Checks PushLog's level filter and UrlChecker's retries against a StubServer serving a temporary
 * folder.
 */
package com.leo.push.util;

import static org.junit.Assert.*;

import android.util.Log;

import com.leo.push.PushManager;
import com.leo.stub.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PushUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pushLogWritesAtOrAboveGivenLevel() {
        // With DEBUG as the level, verbose output is dropped while debug and error pass.
        PushManager.getInstance(RuntimeEnvironment.getApplication()).setDebugLevel(Log.DEBUG);
        ShadowLog.clear();
        PushLog.verbose("a", "v");
        PushLog.debug("a", "d");
        PushLog.error("a", "e");
        String logs = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushSdk")) {
            // Each message is logged under the PushSdk tag as tag:message; the level number is
            // appended to build one comparable string.
            logs += item.msg + item.type;
        }
        assertEquals("a:d" + Log.DEBUG + "a:e" + Log.ERROR, logs);
    }

    @Test
    public void urlCheckerTellsReachableOrUnreachableAfterFiveTries() throws Exception {
        new File(tmp.getRoot(), "ok").createNewFile();
        StubServer server = StubServer.start(tmp.getRoot());
        final StringBuilder calls = new StringBuilder();
        UrlCheckListener listener = new UrlCheckListener() {
            @Override
            public void onReachable() {
                calls.append("R");
            }

            @Override
            public void onUnreachable() {
                calls.append("U");
            }
        };
        // run is called on the test thread, so each check has finished before the next line.
        new UrlChecker(server.url() + "/ok", listener).run();
        new UrlChecker(server.url() + "/none", listener).run();
        server.stop();
        assertEquals("RU", calls.toString());
        // The served empty file is reached on the first request; the missing path is asked five
        // times before onUnreachable.
        assertEquals(Arrays.asList("/ok", "/none", "/none", "/none", "/none", "/none"), server.requests());
    }
}
