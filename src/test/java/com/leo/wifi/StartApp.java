/*
 * Launches the app through its launcher intent inside Robolectric, optionally with all three
 * server URLs pointed at a StubServer over the folder given as stub.root. launch follows any
 * activity of this package that the launched one starts, so the run ends on the screen a user
 * would reach. The final window is drawn to a PNG and its visible texts are printed. For a single
 * launch, the first user-guide header must be among those texts.
 */
package com.leo.wifi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leo.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would (see README): mvn test -Dtest=StartApp [-Dstub.root=FOLDER] [-Dlaunches=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String root = System.getProperty("stub.root");
        StubServer server = root == null ? null : StubServer.start(new File(root));
        // Without stub.root no server exists and the properties are left as they are.
        for (String setting : new String[] {"leo.server.url", "leo.ad.server.url", "leo.fb.server.url"}) {
            if (server != null) {
                System.setProperty(setting, server.url());
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Each pass launches afresh from the launcher intent; only the last pass's activity is
        // drawn and checked.
        for (int i = 0; i < Integer.getInteger("launches", 1); i++) {
            activity = launch(launch);
        }

        View screen = activity.getWindow().getDecorView();
        // The qualifiers give a 360x640 dp screen at xhdpi, 720x1280 px, and the bitmap takes the
        // decor view's size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screen", "target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Shown by " + activity.getClass().getSimpleName() + ": " + texts);
        if (server != null) {
            System.out.println("Asked of the stand-in server: " + server.requests());
            server.stop();
        }
        // The header check applies only when launches is 1, the default.
        if (Integer.getInteger("launches", 1) == 1) {
            assertTrue(texts.contains(app.getResources().getStringArray(com.wifi.mmx.R.array.user_guide_header_array)[0]));
        }
    }

    /**
     * Launches the intent's activity, grants the permissions it asks for and lets 4 s pass (and the servers
     * answer); an activity of this app that it starts meanwhile is launched in turn.
     */
    private static Activity launch(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            // An int array of zeros answers every requested permission with PERMISSION_GRANTED,
            // which is 0.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
        // Runs messages the activity posts with delays of up to 4 s.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // With a server in use, 20 real sleeps of 50 ms, about 1 s, give network threads time to
        // post their replies, each then run by an idle.
        for (int i = 0; System.getProperty("stub.root") != null && i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Intents without a component or for another package are skipped; the first one for this
        // package is launched recursively and its result returned.
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                return launch(next);
            }
        }
        return activity;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Skips views that are not shown or have no visible area on screen, along with their whole
        // subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        // Non-empty TextView texts are collected depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
