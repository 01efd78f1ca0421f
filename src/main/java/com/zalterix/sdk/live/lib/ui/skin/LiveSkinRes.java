/*
 * Stores the application context derived from the context given to init, not the caller's own
 * context, in a static field.
 */
package com.zalterix.sdk.live.lib.ui.skin;

import android.content.Context;

/**
 * 换肤资源：记录应用的 context，皮肤资源从它取得。
 */
public class LiveSkinRes {

    private static Context appContext;

    private LiveSkinRes() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
