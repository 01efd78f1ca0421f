/*
 * Every public overload funnels into the private String method. Resource-id overloads first
 * resolve the text with the chosen context. When neither the given context nor the one
 * LiveLibManager holds exists, the toast is dropped without error.
 */
package com.zalterix.sdk.live.lib.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.zalterix.sdk.live.lib.LiveLibManager;
import com.zalterix.sdk.live.lib.task.UiThreadHelper;

/**
 * Toasts. Without a context (or with null) the application context LiveLibManager keeps is used;
 * a call off the main thread is posted to it.
 */
public class LiveToastUtil {

    private LiveToastUtil() {
    }

    public static void showShortToast(int resId) {
        showShortToast(null, resId);
    }

    public static void showLongToast(int resId) {
        showLongToast(null, resId);
    }

    public static void showShortToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, int resId, int duration) {
        // The context is resolved here because getString needs one before the text can be built.
        // With both contexts null, the call returns without showing anything.
        Context target = context != null ? context : LiveLibManager.getContext();
        if (target != null) {
            showToast(target, target.getString(resId), duration);
        }
    }

    private static void showToast(Context context, String text, int duration) {
        // The fallback is repeated because the public String overloads reach this method directly.
        Context target = context != null ? context : LiveLibManager.getContext();
        if (target == null) {
            return;
        }
        // Comparing loopers tells whether the caller is on the main thread. Toast.makeText needs a
        // looper thread, so any other caller's toast is posted to the main queue instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(target, text, duration).show();
        } else {
            UiThreadHelper.post(() -> Toast.makeText(target, text, duration).show());
        }
    }
}
