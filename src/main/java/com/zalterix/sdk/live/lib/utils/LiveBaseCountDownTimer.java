package com.zalterix.sdk.live.lib.utils;

import android.os.CountDownTimer;

/**
 * Countdown on the main thread: onTick every interval until millisInFuture has passed, then
 * onFinish. start() begins it, cancel() stops it.
 */
public abstract class LiveBaseCountDownTimer extends CountDownTimer {

    public LiveBaseCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
