package com.zalterix.sdk.live.lib.utils;

import android.text.TextUtils;

/**
 * Null-safe string checks.
 */
public class LiveStringUtil {

    private LiveStringUtil() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when the text holds more than blanks.
     */
    public static boolean isValid(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
