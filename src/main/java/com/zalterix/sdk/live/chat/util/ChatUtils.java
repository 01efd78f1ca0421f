package com.zalterix.sdk.live.chat.util;

/**
 * Chat display helpers.
 */
public class ChatUtils {

    /** Longest name shown, in characters (code points); longer ones are cut and end with "…". */
    private static final int MAX_NAME_LENGTH = 12;

    private ChatUtils() {
    }

    /**
     * The sender name as shown: trimmed, cut to MAX_NAME_LENGTH, "" for none. Never null.
     */
    public static String getFormattedName(String name) {
        if (name == null) {
            return "";
        }
        String trimmed = name.trim();
        if (trimmed.codePointCount(0, trimmed.length()) <= MAX_NAME_LENGTH) {
            return trimmed;
        }
        return trimmed.substring(0, trimmed.offsetByCodePoints(0, MAX_NAME_LENGTH)) + "…";
    }
}
