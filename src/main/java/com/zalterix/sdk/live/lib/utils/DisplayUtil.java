package com.zalterix.sdk.live.lib.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * dp to pixels, rounded; e.g. 14dp at density 2.0 gives 28.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
