/*
 * Reads app and device facts: version name, maker and model, OS release, a device id, and whether
 * the UI mode is television. Methods without a Context parameter use the context LiveLibManager
 * holds. When that context is null they return an empty string or false instead of failing.
 */
package com.zalterix.sdk.live.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalterix.sdk.live.lib.LiveLibManager;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * The preferences file and key holding the generated id. Renaming either makes existing
     * installs generate a new id.
     */
    private static final String PREFS_NAME = "live_lib_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private DeviceUtil() {
    }

    /**
     * Version name of the app LiveLibManager was started with; "" before that.
     */
    public static String getVersionName() {
        Context context = LiveLibManager.getContext();
        return context == null ? "" : getVersionName(context);
    }

    public static String getVersionName(Context context) {
        try {
            // Flags 0 requests basic package info. A missing package and a null versionName both
            // produce "".
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Maker and model, e.g. "Xiaomi MiTV4".
     */
    public static String getClientDevice() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOSVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * The system's Android id, or else an id made once and kept in the app's preferences.
     */
    public static synchronized String getDeviceId() {
        Context context = LiveLibManager.getContext();
        if (context == null) {
            return "";
        }
        // ANDROID_ID may be null or empty. Only in that case is the stored random id used.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        // Because the method is synchronized, two first calls cannot each create and store a
        // different UUID.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * True when the UI mode is television.
     */
    public static boolean isTV() {
        Context context = LiveLibManager.getContext();
        // The mask keeps only the type bits of uiMode, dropping bits such as night mode, before
        // comparing with the television type.
        return context != null && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK)
                == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
