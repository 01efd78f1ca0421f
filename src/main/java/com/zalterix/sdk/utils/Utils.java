package com.zalterix.sdk.utils;

import android.content.Context;

/**
 * Keeps the application context for the maker's SDK utilities.
 */
public class Utils {

    private static Context context;

    private Utils() {
    }

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        Utils.context = appContext != null ? appContext : context;
    }
}
