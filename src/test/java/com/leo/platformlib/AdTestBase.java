/*
 * Shared setup for ad tests: each test gets a StubServer serving files from a temporary folder,
 * with the ad and fb server URL properties pointing at it. ThreadUtils' static executor is swapped
 * by reflection for a PausedExecutorService, so background work runs only when settle drains it.
 * AdCacheManager's singleton is cleared so no cache carries over between tests. serve and serveAd
 * place response bodies at the paths the server answers.
 */
package com.leo.platformlib;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.leo.platformlib.business.request.engine.AdCacheManager;
import com.leo.platformlib.tools.ThreadUtils;
import com.leo.stub.StubServer;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.robolectric.android.util.concurrent.PausedExecutorService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The ad servers on a StubServer, the platform's background work run by settle(). */
public abstract class AdTestBase {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();
    protected StubServer server;
    private final PausedExecutorService bg = new PausedExecutorService();
    private Field executorField;
    private Object realExecutor;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(root.getRoot());
        System.setProperty("leo.ad.server.url", server.url());
        System.setProperty("leo.fb.server.url", server.url() + "/fb");
        executorField = ThreadUtils.class.getDeclaredField("sExecutor");
        executorField.setAccessible(true);
        realExecutor = executorField.get(null);
        // From here on, tasks given to ThreadUtils queue in bg instead of running.
        executorField.set(null, bg);
        Field instanceField = AdCacheManager.class.getDeclaredField("instance");
        instanceField.setAccessible(true);
        instanceField.set(null, null);
    }

    @After
    public void stopServer() throws Exception {
        // Restores the executor saved before the swap so later tests see the real one.
        executorField.set(null, realExecutor);
        server.stop();
        bg.shutdown();
    }

    protected void serve(String path, String body) throws Exception {
        File file = new File(root.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes());
    }

    /** An ad as the "max" server (max=true) or Facebook's stand-in answers it. */
    protected void serveAd(String path, boolean max, String title, String cta) throws Exception {
        String ad = "{'title':'" + title + "','description':'d','body':'d','call_to_action':'" + cta
                + "','icon':'" + server.url() + "/i.png','image':'" + server.url() + "/i.png','click_url':'http://x.example/" + title + "'}";
        // The max server wraps the ad in a campaigns array; the fb path answers with the bare
        // object.
        serve(path, max ? "{'campaigns':[" + ad + "]}" : ad);
    }

    protected void settle() {
        // Six rounds of draining background tasks and then the main looper let work that hops
        // between the two threads finish; a chain needing more hops would stay pending.
        for (int i = 0; i < 6; i++) {
            bg.runAll();
            shadowOf(getMainLooper()).idle();
        }
    }
}
