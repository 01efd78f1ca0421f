package com.zalterix.sdk.logger;

/**
 * Logcat output of the maker's SDKs.
 */
public class Log {

    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
