/*
 * Hands Runnables to the main thread's message queue through one Handler bound to the main looper.
 * Work runs either at once in queue order or after a delay.
 */
package com.zalterix.sdk.live.lib.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class UiThreadHelper {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private UiThreadHelper() {
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
