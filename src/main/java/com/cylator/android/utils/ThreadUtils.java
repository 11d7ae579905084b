/*
 * One main-thread Handler and one shared cached thread pool, used to move work between the UI
 * thread and the background.
 */
package com.cylator.android.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts threads as needed and reuses idle ones, so many tasks at once can
     * create many threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the work is done before this method returns. From any other
            // thread it runs later, after messages already queued.
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * Runs in the background.
     */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
