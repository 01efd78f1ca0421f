package com.zalterix.sdk.live.lib.utils;

import com.zalterix.sdk.live.lib.LiveLibManager;

/**
 * Resources of the app LiveLibManager was started with.
 */
public class LiveResourceUtil {

    private LiveResourceUtil() {
    }

    public static String getString(int resId) {
        return LiveLibManager.getContext().getString(resId);
    }
}
