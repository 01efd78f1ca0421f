package com.zalterix.sdk.log.callback;

import java.io.File;

/**
 * Told of an uncaught exception after its crash file was written (crashFile is null when it could
 * not be written). Does nothing unless overridden.
 */
public class OnAppCrashListener {

    public void onAppCrash(Thread thread, Throwable throwable, File crashFile) {
    }
}
