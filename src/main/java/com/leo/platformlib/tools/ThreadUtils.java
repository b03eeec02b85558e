package com.leo.platformlib.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The platform's background work and its way back to the main thread.
 */
public class ThreadUtils {
    private static ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    /**
     * A handler on the main thread.
     */
    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
