package com.telvitix.app.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    /**
     * Bound to the main Looper, so runOnMainThread runs there whichever thread first loads
     * this class.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runInBackground(Runnable runnable) {
        // All background work shares the default pool of 5 threads and its unbounded queue.
        ThreadPoolHolder.getDefaultPool().execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }


}
