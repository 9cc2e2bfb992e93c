package com.telvitix.app.utils;

import android.os.Handler;

public class ThreadUtils {
    /**
     * Handler() binds to the Looper of the thread that first loads this class. That must be the
     * main thread for runOnMainThread to run there.
     */
    private static Handler mainHandler = new Handler();

    public static void runInBackground(Runnable runnable) {
        // All background work shares the default pool of 5 threads and its unbounded queue.
        ThreadPoolHolder.getDefaultPool().execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }


}
