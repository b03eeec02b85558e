package com.leo.wifi.toolbox;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work. One worker thread runs the tasks in the order they were given.
 */
public class ThreadUtils {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
