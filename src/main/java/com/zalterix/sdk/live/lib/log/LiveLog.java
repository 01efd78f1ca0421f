package com.zalterix.sdk.live.lib.log;

import android.util.Log;

/**
 * Log output of the live SDK. Nothing reaches logcat (DDMS) until enableDDMSLog is called.
 */
public class LiveLog {

    private static volatile boolean ddmsLogEnabled = false;

    private LiveLog() {
    }

    public static void enableDDMSLog() {
        ddmsLogEnabled = true;
    }

    public static void disableDDMSLog() {
        ddmsLogEnabled = false;
    }

    public static void d(String tag, String msg) {
        if (ddmsLogEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (ddmsLogEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable tr) {
        e(tag, String.valueOf(tr), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (ddmsLogEnabled) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }

    /**
     * Logs JSON that could not be parsed, with the parse error.
     */
    public static void jsonException(String json, Exception e) {
        e("json", "bad json: " + json, e);
    }
}
