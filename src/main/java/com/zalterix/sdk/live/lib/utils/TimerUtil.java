package com.zalterix.sdk.live.lib.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One shared timer thread for delayed tasks.
 */
public class TimerUtil {

    private static final Timer timer = new Timer("live-timer", true);

    private TimerUtil() {
    }

    /**
     * Runs task once on the timer thread after delayMillis.
     */
    public static void addTask(TimerTask task, long delayMillis) {
        timer.schedule(task, delayMillis);
    }
}
