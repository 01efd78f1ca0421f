package com.zalterix.sdk.live.lib.utils;

/**
 * 数字转换
 */
public class LiveNumberUtil {

    private LiveNumberUtil() {
    }

    /**
     * 0 when the text is null or not an integer.
     */
    public static int getInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
